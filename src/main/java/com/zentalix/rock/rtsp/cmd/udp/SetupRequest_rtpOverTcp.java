package com.zentalix.rock.rtsp.cmd.udp;

/**
 * 第一路轨道的 SETUP, RTP/RTCP 交织在 RTSP 连接上 (通道 0-1).
 */
public class SetupRequest_rtpOverTcp extends CommandRequest {

	public SetupRequest_rtpOverTcp(Session session) {
		super(session);
		// There is no Session header, since the id comes from this SETUP's reply.
		command = head("SETUP", trackUrl(session.getTrackInfo()))
				+ "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n"
				+ "\r\n";
	}
}
