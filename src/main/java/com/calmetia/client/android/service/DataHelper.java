/*
 * Builds and parses a tab-separated, newline-terminated text protocol for login, latest-alert and
 * alert-history queries. Each request starts with a header line holding a command word and the
 * number of fields on the payload line that follows. Each response's first line carries a numeric
 * status in its third tab field, and every further line is one record. The handle methods throw
 * ServerDenyException when that status is not Constants.COMMAND_RESP_OK, and otherwise map each
 * record's first five fields onto a bean, in order. getAuthStr separately forms an HTTP Basic
 * authorization value.
 */
package com.calmetia.client.android.service;

import android.util.Log;

import com.calmetia.client.android.bean.AlertHistroryQueryBean;
import com.calmetia.client.android.bean.AlertInfoBean;
import com.calmetia.client.android.bean.CameraLocationBean;
import org.apache.commons.codec.binary.Base64;
import com.calmetia.client.android.exception.ServerDenyException;
import com.calmetia.client.android.http.Constants;

public class DataHelper {

	private static final String TAG = DataHelper.class.getSimpleName();
	/**
	 * Used to join fields and as the regex for String.split; a tab has no special regex meaning,
	 * so it splits literally.
	 */
	private static String subSymbol = "\t";
	/**
	 * Responses are split on this, and String.split drops trailing empty strings, so a final
	 * newline yields no empty record.
	 */
	private static String lineSymbol = "\n";

	public static String genLoginData(String userNameStr, String passWordStr) {
		StringBuffer sb = new StringBuffer();
		// The "2" matches the two fields on the next line, giving for example
		// "login\t2\nuser\tpass\n".
		sb.append("login" + subSymbol + "2" + lineSymbol);
		sb.append(userNameStr + subSymbol + passWordStr + lineSymbol);
		return sb.toString();
	}

	/**
	 * Returns null, not an empty array, for null or empty input. A response of three lines (status
	 * plus two records) gives two beans, whose fields are read as camera id, IP, port, OSD text
	 * and stream URL.
	 */
	public static CameraLocationBean[] handleLoginResp(String data)
			throws ServerDenyException {
		CameraLocationBean[] camInfo = null;
		if (data != null && !data.equals("")) {
			String[] lines = data.split(lineSymbol);
			String[] segs = lines[0].split(subSymbol);
			int status = Integer.valueOf(segs[2]);
			if (status != Constants.COMMAND_RESP_OK) {
				throw new ServerDenyException(status);
			}
			// Minus one because the first line is the status line, not a record.
			camInfo = new CameraLocationBean[lines.length - 1];
			for (int i = 0; i < camInfo.length; i++) {
				Log.d(TAG, lines[i + 1]);
				segs = lines[i + 1].split(subSymbol);
				camInfo[i] = new CameraLocationBean();
				camInfo[i].setCamID(segs[0]);
				camInfo[i].setIP(segs[1]);
				camInfo[i].setPort(segs[2]);
				camInfo[i].setOSD_Info(segs[3]);
				camInfo[i].setStream_URL(segs[4]);
			}
		}
		return camInfo;
	}

	public static String genAlertQueryData() {
		StringBuffer sb = new StringBuffer();
		// The header count is 0 because this request has no payload line.
		sb.append("lastalert" + subSymbol + "0" + lineSymbol);
		return sb.toString();
	}

	/**
	 * Uses the same layout as handleLoginResp, but each record is read as camera id, save file,
	 * file URL, alert style and alert time.
	 */
	public static AlertInfoBean[] handleAlertQueryResp(String data)
			throws ServerDenyException {
		AlertInfoBean[] alarmInfo = null;
		if (data != null && !data.equals("")) {
			String[] lines = data.split(lineSymbol);
			String[] segs = lines[0].split(subSymbol);
			int status = Integer.valueOf(segs[2]);
			if (status != Constants.COMMAND_RESP_OK) {
				throw new ServerDenyException(status);
			}
			alarmInfo = new AlertInfoBean[lines.length - 1];
			for (int i = 0; i < alarmInfo.length; i++) {
				segs = lines[i + 1].split(subSymbol);
				alarmInfo[i] = new AlertInfoBean();
				alarmInfo[i].setCamID(segs[0]);
				alarmInfo[i].setAlertSaveFile(segs[1]);
				alarmInfo[i].setAlertSaveFile_URL(segs[2]);
				alarmInfo[i].setAlertStyle(segs[3]);
				alarmInfo[i].setAlertTime(segs[4]);
			}
		}
		return alarmInfo;
	}
	
	public static String genAlertAdvQueryData(AlertHistroryQueryBean info) {
		StringBuffer sb = new StringBuffer();
		// The "4" matches the four fields written on the next line: camera id, start time, end
		// time and max flag.
		sb.append("queryalert" + subSymbol + "4" + lineSymbol);
		sb.append(info.getCamID() + subSymbol + info.getStartTime()
				+ subSymbol + info.getEndTime() + subSymbol + info.getMaxFlag()
				+ lineSymbol);
		return sb.toString();
	}

	/**
	 * Parses exactly as handleAlertQueryResp does, and also returns null for null or empty input.
	 */
	public static AlertInfoBean[] handleAlertAdvQueryResp(String data)
			throws Exception {
		AlertInfoBean[] alarmInfo = null;
		if (data != null && !data.equals("")) {
			String[] lines = data.split(lineSymbol);
			String[] segs = lines[0].split(subSymbol);
			int status = Integer.valueOf(segs[2]);
			if (status != Constants.COMMAND_RESP_OK) {
				throw new ServerDenyException(status);
			}
			alarmInfo = new AlertInfoBean[lines.length - 1];
			for (int i = 0; i < alarmInfo.length; i++) {
				segs = lines[i + 1].split(subSymbol);
				alarmInfo[i] = new AlertInfoBean();
				alarmInfo[i].setCamID(segs[0]);
				alarmInfo[i].setAlertSaveFile(segs[1]);
				alarmInfo[i].setAlertSaveFile_URL(segs[2]);
				alarmInfo[i].setAlertStyle(segs[3]);
				alarmInfo[i].setAlertTime(segs[4]);
			}
		}
		return alarmInfo;
	}
	
	public static String getAuthStr(String userNameStr, String passWordStr) {
		// Encodes "user:pass" in Base64 after "Basic ", using the platform default charset for
		// getBytes().
		return "Basic "
				+ Base64.encodeBase64String((userNameStr + ":" + passWordStr)
						.getBytes());
	}
}
