/*
 * Reads phone identity values through TelephonyManager, checks whether external storage is
 * mounted, and sends a one-time active-user report per account. submitPhoneInfo builds a Task
 * carrying the request, puts it on the HttpServices queue, and relies on the task's MessageHandler
 * to record success in SharedPreferences. The next call for the same account then returns early.
 * Until a successful reply is recorded, each call queues a new report.
 */
package com.zentalix.zb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.zentalix.zb.defaulted.constant.COMMON_CONSTANT;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.ReportactiveuserReq;

/**
 * 手机信息: IMSI, 号码, SD 卡状态, 活跃用户上报
 */
public class PhoneUtil {

	/**
	 * 取 IMSI, 读不到时 (无权限等) 返回 null
	 */
	public static String getPhoneImsiWillNull(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Android may return null here, or throw SecurityException when the phone-state
			// permission is missing; both cases end up as null.
			return tm.getSubscriberId();
		} catch (Exception e) {
			LogUtil.info(PhoneUtil.class, "读取IMSI失败:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 取本机号码, 读不到时返回 null
	 */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Many devices and SIM cards do not store the number, so null or an empty string can
			// come back even on success.
			return tm.getLine1Number();
		} catch (Exception e) {
			LogUtil.info(PhoneUtil.class, "读取手机号码失败:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 外部存储是否可用
	 */
	public static boolean sdOk() {
		// Only MEDIA_MOUNTED counts; a card mounted read-only reports a different state and gives
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 上报活跃用户, 每个帐号只报一次: 平台返回 200 后在 prefs 中记下.
	 * prefs 中 K_SUBMIT_URL 有值时用它代替 vo 的地址. 须在主线程调用 (回调 handler 在此创建).
	 */
	public static void submitPhoneInfo(Context context,
			final SharedPreferences prefs, String account,
			ReportactiveuserReq vo) {
		// One flag per account; for account demo the key is K_SUBMIT_PHONE_INFO followed by _demo.
		final String key = COMMON_CONSTANT.K_SUBMIT_PHONE_INFO + "_" + account;
		if (prefs.getBoolean(key, false)) {
			LogUtil.info(PhoneUtil.class, "已上报过用户信息:" + account);
			return;
		}
		// An empty or missing override leaves the address already set on vo.
		String submitUrl = prefs.getString(COMMON_CONSTANT.K_SUBMIT_URL, null);
		if (submitUrl != null && !submitUrl.equals("")) {
			vo.setAccessUrl(submitUrl);
		}
		Task task = new Task();
		task.setCmd(HttpCmd.reportactiveuser.getValue());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				LogUtil.info(PhoneUtil.class, "上报用户信息返回 http:"
						+ getHttpRespStatus() + " xml:" + getXmlRespStatus());
				// Both the HTTP status and the XML status must be 200; any other result leaves the
				// flag unset, so the next call reports again.
				if (getHttpRespStatus() == 200
						&& getXmlRespStatus() == XmlStatus.V200.getValue()) {
					// commit writes synchronously, so the flag is on disk before this callback
					// returns.
					prefs.edit().putBoolean(key, true).commit();
				}
			}
		});
		// The method returns right after queuing, and the flag appears only once the handler later
		// sees a successful reply.
		HttpServices.getInstance().tasksQueues.put(task);
	}
}
