/*
 * Turns PTZ, zoom, channel and mode actions into short command strings. Each action method builds
 * one string and hands it to send, which wraps it in a ControlCommand for HttpServices. The single
 * instance is created on first getInstance.
 */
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
		// For width 640 and toX 480, deltaX is 160 and stepX = 10 * 160 / 640 = 2.5, which is sent
		// as rtpr02.
		float deltaX = toX - width / 2; // 实际移动向量 (相对视频中心点)
		float deltaY = toY - height / 2;
		// A tap at the frame edge gives 5, so a point inside the frame yields steps from 0 to 5.
		float stepX = Math.abs(10 * deltaX / width); // 换算成相片移动比例
		float stepY = Math.abs(10 * deltaY / height);
		LogUtil.info(this.getClass(), " move to (lethX " + stepX + ", lethY " + stepY + ")");

		// 移动量 1 以下不发送
		if (stepX > 1) {
			// The sign picks the direction: positive deltaX moves right, and a negative deltaY
			// (above center) moves up.
			send((deltaX > 0 ? "rtpr" : "ltpr") + hex2((int) stepX), ip, port);
		}
		if (stepY > 1) {
			send((deltaY < 0 ? "uppr" : "dnpr") + hex2((int) stepY), ip, port);
		}
	}

	void ptzCtrl(String cmd, String ip, int port) {
		// The suffix 10 is appended to whatever cmd the caller passes.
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
		// Pads to two digits: 7 gives mchr07 and 12 gives mchr12.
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
		// Only a single digit is padded, so 256 and above give three hex digits.
		return (hex.length() > 1 ? "" : "0") + hex;
	}

	private void send(String ndispCmd, String ip, int port) {
		ControlCommand cmd = new ControlCommand();
		cmd.setTargetURL("http://" + ip + ":" + port + "/");
		cmd.setCommand("ndisp&" + ndispCmd);
		HttpServices.getInstance().sendPtzByHttp(cmd);
	}
}
