package com.zentalix.rock.rtsp.cmd.udp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RTSP/1.0 应答: 状态不是 200 时 parseResponse 抛出; 带 "Session: id;timeout=.." 时记下会话号.
 */
public abstract class CommandResponse {
	private static final Pattern SESSION = Pattern.compile("Session:\\s*([^;\\r\\n]+)");

	protected String response;

	public CommandResponse(String response) {
		this.response = response;
	}

	public void parseResponse(Session session) throws Exception {
		if (!response.startsWith("RTSP/1.0 200")) {
			throw new Exception(getClass().getSimpleName() + " " + response.split("\r\n")[0]);
		}
		Matcher m = SESSION.matcher(response);
		if (m.find()) {
			session.setSessionid(m.group(1).trim());
		}
	}

	/**
	 * 给本地播放器的 SETUP 应答, 带播放器的 CSeq, 会话号与中转的传输参数.
	 */
	protected static String setupReply(int cseq, Session session, String transport) {
		return "RTSP/1.0 200 OK\r\n"
				+ "CSeq: " + cseq + "\r\n"
				+ "Session: " + session.getSessionid() + "\r\n"
				+ "Transport: " + transport + "\r\n"
				+ "\r\n";
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":\n" + response;
	}
}
