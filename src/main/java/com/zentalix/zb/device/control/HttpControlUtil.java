package com.zentalix.zb.device.control;

import com.calmetia.client.android.bean.ControlCommand;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.util.LogUtil;

/**
 * NDISP 命令走 http: http://ip:port/ndisp&CMD, RtspControlUtil 的 http 版本
 */
public class HttpControlUtil {

	private static HttpControlUtil instance;

	public static HttpControlUtil getInstance() {
		if (instance == null) {
			instance = new HttpControlUtil();
		}
		return instance;
	}

	void gotoPosition(float width, float height, float toX, float toY,
			String ip, int port) {
		StringBuffer drect = new StringBuffer();
		float centerX = width / 2; // 视频中心点
		float centerY = height / 2;
		float dstaX = toX - centerX; // 实际移动向量
		float dstaY = toY - centerY;

		String bc;
		String ct;
		if (dstaX > 0) {
			bc = "rtpr";
			drect.append("right");
		} else {
			bc = "ltpr";
			drect.append("left");
		}
		if (dstaY < 0) {
			ct = "uppr";
			drect.append(" up");
		} else {
			ct = "dnpr";
			drect.append(" down");
		}
		float lethX = Math.abs(10 * dstaX / width); // 换算成相片移动比例
		float lethY = Math.abs(10 * dstaY / height);
		drect.append(": (lethX " + lethX + ", lethY " + lethY + ")");
		LogUtil.info(this.getClass(), " move to " + drect.toString());

		// 移动量 1 以下不发送
		if (lethX > 1) {
			send(bc + hex2((int) lethX), ip, port);
			LogUtil.info(this.getClass(), "send commandX ");
		}
		if (lethY > 1) {
			send(ct + hex2((int) lethY), ip, port);
			LogUtil.info(this.getClass(), "send commandY ");
		}
	}

	void ptzCtrl(String cmd, String ip, int port) {
		send(cmd + "10", ip, port);
		LogUtil.info(this.getClass(), "send ptzCtrl " + cmd);
	}

	void zoomIn(String ip, int port) {
		send("zapr01", ip, port);
		LogUtil.info(this.getClass(), "send zoomIn ");
	}

	void zoomOut(String ip, int port) {
		send("zspr01", ip, port);
		LogUtil.info(this.getClass(), "send zoomOut ");
	}

	void changeChannel(int ch, String ip, int port) {
		String channel = String.valueOf(ch);
		if (ch < 10) {
			channel = "0" + channel;
		}
		send("mchr" + channel, ip, port);
		LogUtil.info(this.getClass(), "send changeChannel " + ch);
	}

	void changeModel(String cmd, String ip, int port) {
		send(cmd, ip, port);
		LogUtil.info(this.getClass(), "send changeModel " + cmd);
	}

	/**
	 * 两位十六进制, 如 3 -> "03", 12 -> "0c"
	 */
	private static String hex2(int v) {
		String hex = Integer.toHexString(v);
		return (hex.length() > 1 ? "" : "0") + hex;
	}

	private void send(String ndispCmd, String ip, int port) {
		ControlCommand cmd = new ControlCommand();
		cmd.setTargetURL("http://" + ip + ":" + port + "/");
		cmd.setCommand("ndisp&" + ndispCmd);
		HttpServices.getInstance().sendPtzByHttp(cmd);
	}
}
