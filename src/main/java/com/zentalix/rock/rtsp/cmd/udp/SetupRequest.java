/*
 * Builds the first track's SETUP with no Session header, since the server assigns the id in its
 * reply.
 */
package com.zentalix.rock.rtsp.cmd.udp;

/**
 * 第一路轨道的 SETUP, RTP/RTCP 走 UDP 发往会话的客户端端口.
 */
public class SetupRequest extends CommandRequest {

	public SetupRequest(Session session) {
		super(session);
		command = head("SETUP", trackUrl(session.getTrackInfo()))
				+ "Transport: RTP/AVP;unicast;client_port=" + session.getClientRtpPort()
				+ "-" + session.getClientRtcpPort() + "\r\n"
				+ "\r\n";
	}
}
