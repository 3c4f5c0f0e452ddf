/*
 * Base for server replies: read pulls one complete reply off the stream, a subclass wraps its
 * text, and parseResponse checks the status and stores the session id into the shared Session.
 * Subclasses extend parseResponse to pull more fields and use setupReply for what they hand the
 * player.
 */
package com.zentalix.rock.rtsp.cmd.udp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RTSP/1.0 应答: 状态不是 200 时 parseResponse 抛出; 带 "Session: id;timeout=.." 时记下会话号.
 */
public abstract class CommandResponse {
	/**
	 * Captures the id up to the first semicolon or line end, so ";timeout=60" is dropped. Unlike
	 * CONTENT_LENGTH, this match is case-sensitive.
	 */
	private static final Pattern SESSION = Pattern.compile("Session:\\s*([^;\\r\\n]+)");
	private static final Pattern CONTENT_LENGTH = Pattern.compile("Content-Length:\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

	protected String response;

	public CommandResponse(String response) {
		this.response = response;
	}

	public void parseResponse(Session session) throws Exception {
		// Only a 200 status passes. A 401 reply, for example, fails here with its status line in
		// the message.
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

	/**
	 * 从服务器读出一个完整的应答: 头部读到空行, 再按 Content-Length 读完正文, 可跨多次读取;
	 * 服务器关闭连接时抛出 EOFException.
	 */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		int b;
		// 只在读到换行时才检查头部是否结束
		do {
			b = in.read();
			if (b == -1) {
				throw new EOFException("RTSP 服务器关闭了连接");
			}
			reply.write(b);
		} while (b != '\n' || !reply.toString("ISO-8859-1").endsWith("\r\n\r\n"));
		Matcher m = CONTENT_LENGTH.matcher(reply.toString("ISO-8859-1"));
		if (m.find()) {
			// readFully blocks until the whole body arrives, or throws EOFException if the stream
			// ends first. Content-Length: 120 reads exactly 120 more bytes, and without that
			// header no body is read.
			byte[] body = new byte[Integer.parseInt(m.group(1))];
			new DataInputStream(in).readFully(body);
			reply.write(body);
		}
		return reply.toByteArray();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":\n" + response;
	}
}
