package com.zentalix.rock.rtsp.cmd.udp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第二路 SETUP 应答 (UDP).
 */
public class Setup2Response {
	private String response;

	public Setup2Response(String response) {
		this.response = response;
	}

	public void parseResponse(Session session) throws Exception {
		if (!response.startsWith("RTSP/1.0 200")) {
			throw new Exception("SETUP " + response.split("\r\n")[0]);
		}
		Matcher m = Pattern.compile("Session:\\s*([^;\\r\\n]+)").matcher(response);
		if (m.find()) {
			session.setSessionid(m.group(1).trim());
		}
	}

	/**
	 * 给本地播放器的应答: 声音端口为 client_port, 第二路的客户端端口 (+2) 为 server_port.
	 */
	public String getForServerInfo(int cseq, Session session) {
		return "RTSP/1.0 200 OK\r\n"
				+ "CSeq: " + cseq + "\r\n"
				+ "Session: " + session.getSessionid() + "\r\n"
				+ "Transport: RTP/AVP;unicast;client_port=" + session.getVoiceJniRtpPort() + "-"
				+ session.getVoiceJniRtcpPort() + ";server_port=" + (session.getClientRtpPort() + 2)
				+ "-" + (session.getClientRtcpPort() + 2) + "\r\n"
				+ "\r\n";
	}

	@Override
	public String toString() {
		return "Setup2Response:\n" + response;
	}
}
