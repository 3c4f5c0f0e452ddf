package com.zentalix.rock.rtsp.cmd.udp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第一路 SETUP 应答 (UDP): 记下会话号与服务器 RTP/RTCP 端口.
 */
public class SetupResponse {
	private String response;

	public SetupResponse(String response) {
		this.response = response;
	}

	public void parseResponse(Session session) throws Exception {
		if (!response.startsWith("RTSP/1.0 200")) {
			throw new Exception("SETUP " + response.split("\r\n")[0]);
		}
		// "Session: id;timeout=60" 只取 id
		Matcher m = Pattern.compile("Session:\\s*([^;\\r\\n]+)").matcher(response);
		if (m.find()) {
			session.setSessionid(m.group(1).trim());
		}
		m = Pattern.compile("server_port=(\\d+)-(\\d+)").matcher(response);
		if (!m.find()) {
			throw new Exception("SETUP 没有找到服务器端口");
		}
		session.setServerRtpPort(Integer.parseInt(m.group(1)));
		session.setServerRtcpPort(Integer.parseInt(m.group(2)));
	}

	/**
	 * 给本地播放器的应答: 播放器的端口为 client_port, 中转接收服务器数据的端口为 server_port.
	 */
	public String getForServerInfo(int cseq, Session session) {
		return "RTSP/1.0 200 OK\r\n"
				+ "CSeq: " + cseq + "\r\n"
				+ "Session: " + session.getSessionid() + "\r\n"
				+ "Transport: RTP/AVP;unicast;client_port=" + session.getJniRtpPort() + "-"
				+ session.getJniRtcpPort() + ";server_port=" + session.getClientRtpPort() + "-"
				+ session.getClientRtcpPort() + "\r\n"
				+ "\r\n";
	}

	@Override
	public String toString() {
		return "SetupResponse:\n" + response;
	}
}
