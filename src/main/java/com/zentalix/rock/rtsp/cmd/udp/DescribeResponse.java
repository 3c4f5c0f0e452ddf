/*
 * Splits the reply at the first blank line into headers and SDP. parseResponse records track
 * controls in the Session, and getForServerInfo rewrites the SDP so its controls point at the
 * local relay. If there is no blank line, the SDP stays empty and no track is recorded.
 */
package com.zentalix.rock.rtsp.cmd.udp;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * DESCRIBE 应答: 取出 SDP 中前两路媒体的 a=control; 转给本地播放器时把 control 改为指向中转的
 * rtsp://本机:jniRtspPort/live/.
 */
public class DescribeResponse extends CommandResponse {
	private String sdp = "";

	public DescribeResponse(String response) {
		super(response);
		int headerEnd = response.indexOf("\r\n\r\n");
		if (headerEnd != -1) {
			sdp = response.substring(headerEnd + 4);
		}
	}

	@Override
	public void parseResponse(Session session) throws Exception {
		super.parseResponse(session);
		// 媒体级的 control (第一个 m= 之后) 依次为第一路, 第二路轨道
		int media = 0;
		// The pattern \r?\n accepts both CRLF and bare LF line ends.
		for (String line : sdp.split("\r?\n")) {
			if (line.startsWith("m=")) {
				media++;
			} else if (media > 0 && line.startsWith("a=control:")) {
				String control = line.substring("a=control:".length()).trim();
				// The null checks keep only the first control of each media block, and any block
				// after the second is ignored.
				if (media == 1 && session.getTrackInfo() == null) {
					session.setTrackInfo(control);
				} else if (media == 2 && session.getTrackInfo2() == null) {
					session.setTrackInfo2(control);
				}
			}
		}
	}

	public String getForServerInfo(int cseq, Session session) throws UnknownHostException {
		String base = "rtsp://" + InetAddress.getLocalHost().getHostAddress() + ":"
				+ session.getJniRtspPort() + "/live/";
		StringBuilder body = new StringBuilder();
		for (String line : sdp.split("\r?\n")) {
			if (line.length() == 0) {
				continue;
			}
			// The aggregate control a=control:* is passed through unchanged.
			if (line.startsWith("a=control:") && !line.equals("a=control:*")) {
				String control = line.substring("a=control:".length()).trim();
				// 绝对地址只保留最后一段
				if (control.startsWith("rtsp://")) {
					control = control.substring(control.lastIndexOf('/') + 1);
				}
				line = "a=control:" + base + control;
			}
			body.append(line).append("\r\n");
		}
		// Content-Length is counted in bytes of the rebuilt body, because rewriting the controls
		// changes its length from the server's.
		return "RTSP/1.0 200 OK\r\n"
				+ "CSeq: " + cseq + "\r\n"
				+ "Content-Base: " + base + "\r\n"
				+ "Content-Type: application/sdp\r\n"
				+ "Content-Length: " + body.toString().getBytes().length + "\r\n"
				+ "\r\n"
				+ body;
	}
}
