package com.zentalix.rock.rtsp.cmd.udp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第二路 SETUP 应答 (RTP over TCP, 交织通道 2-3): 记下会话号.
 */
public class Setup2Response_rtpOverTcp {
	private String response;

	public Setup2Response_rtpOverTcp(String response) {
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

	public String getForServerInfo(int cseq, Session session) {
		return "RTSP/1.0 200 OK\r\n"
				+ "CSeq: " + cseq + "\r\n"
				+ "Session: " + session.getSessionid() + "\r\n"
				+ "Transport: RTP/AVP/TCP;unicast;interleaved=2-3\r\n"
				+ "\r\n";
	}

	@Override
	public String toString() {
		return "Setup2Response_rtpOverTcp:\n" + response;
	}
}
