package com.zentalix.rock.rtsp.cmd.udp;

/**
 * 第二路轨道 (声音) 的 SETUP, 使用客户端端口 +2 的一对端口, 带上第一路 SETUP 得到的会话号.
 */
public class Setup2Request extends CommandRequest {

	public Setup2Request(Session session) {
		super(session);
		// The second track uses ports p+2 and p+3; it must follow the first SETUP, which supplies
		// the session id.
		command = head("SETUP", trackUrl(session.getTrackInfo2()))
				+ "Transport: RTP/AVP;unicast;client_port=" + (session.getClientRtpPort() + 2)
				+ "-" + (session.getClientRtcpPort() + 2) + "\r\n"
				+ "Session: " + session.getSessionid() + "\r\n"
				+ "\r\n";
	}
}
