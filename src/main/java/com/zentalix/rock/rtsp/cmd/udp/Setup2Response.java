/*
 * Parsing is only the base status and session check.
 */
package com.zentalix.rock.rtsp.cmd.udp;

/**
 * 第二路 SETUP 应答 (UDP).
 */
public class Setup2Response extends CommandResponse {

	public Setup2Response(String response) {
		super(response);
	}

	/**
	 * 给本地播放器的应答: 声音端口为 client_port, 第二路的客户端端口 (+2) 为 server_port.
	 */
	public String getForServerInfo(int cseq, Session session) {
		// The relay's second pair becomes server_port: client ports 20000-20001 give
		// server_port=20002-20003.
		return setupReply(cseq, session, "RTP/AVP;unicast;client_port=" + session.getVoiceJniRtpPort() + "-"
				+ session.getVoiceJniRtcpPort() + ";server_port=" + (session.getClientRtpPort() + 2)
				+ "-" + (session.getClientRtcpPort() + 2));
	}
}
