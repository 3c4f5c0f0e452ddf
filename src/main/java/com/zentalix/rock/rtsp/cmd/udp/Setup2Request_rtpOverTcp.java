/*
 * Builds the second track's SETUP over the RTSP TCP connection, carrying the session id from the
 * first SETUP.
 */
package com.zentalix.rock.rtsp.cmd.udp;

/**
 * 第二路轨道的 SETUP, 交织通道 2-3.
 */
public class Setup2Request_rtpOverTcp extends CommandRequest {

	public Setup2Request_rtpOverTcp(Session session) {
		super(session);
		command = head("SETUP", trackUrl(session.getTrackInfo2()))
				+ "Transport: RTP/AVP/TCP;unicast;interleaved=2-3\r\n"
				+ "Session: " + session.getSessionid() + "\r\n"
				+ "\r\n";
	}
}
