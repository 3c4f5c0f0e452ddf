package com.zentalix.rock.rtsp.cmd.udp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第一路 SETUP 应答 (RTP over TCP, 交织通道 0-1): 记下会话号.
 */
public class SetupResponse_rtpOverTcp {
	private String response;

	public SetupResponse_rtpOverTcp(String response) {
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
				+ "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n"
				+ "\r\n";
	}

	@Override
	public String toString() {
		return "SetupResponse_rtpOverTcp:\n" + response;
	}
}
