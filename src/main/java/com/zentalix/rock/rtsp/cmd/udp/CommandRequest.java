/*
 * Base for RTSP requests: each subclass builds the whole request text once in its constructor and
 * keeps it in command. The CSeq is therefore taken when the request is created, not when it is
 * sent, and an unsent request still uses up a number from the shared Session.
 */
package com.zentalix.rock.rtsp.cmd.udp;

/**
 * RTSP/1.0 请求: 子类在构造时按会话的 CSeq 拼好请求文本, 以空行结束.
 */
public abstract class CommandRequest {
	public static final String USER_AGENT = "RtspRelay/1.0";

	protected Session session;
	protected String command;

	public CommandRequest(Session session) {
		this.session = session;
	}

	/**
	 * 请求行, CSeq 与 User-Agent.
	 */
	protected String head(String method, String url) {
		return method + " " + url + " RTSP/1.0\r\n"
				+ "CSeq: " + session.nextCseq() + "\r\n"
				+ "User-Agent: " + USER_AGENT + "\r\n";
	}

	/**
	 * 轨道的 SETUP 地址: 绝对的 rtsp:// control 原样使用, 否则接在播放地址之后.
	 */
	protected String trackUrl(String control) {
		String url = session.getDataSource().getRtspUrl();
		if (control == null) {
			return url;
		}
		if (control.startsWith("rtsp://")) {
			return control;
		}
		return url.endsWith("/") ? url + control : url + "/" + control;
	}

	public String getCommand() {
		return command;
	}

	public byte[] getCommandBytes() {
		return command.getBytes();
	}
}
