/*
 * Builds a PLAY for the whole URL with the stored session id, starting at time zero.
 */
package com.zentalix.rock.rtsp.cmd.udp;

public class PlayRequest extends CommandRequest {

	public PlayRequest(Session session) {
		super(session);
		command = head("PLAY", session.getDataSource().getRtspUrl())
				+ "Session: " + session.getSessionid() + "\r\n"
				+ "Range: npt=0.000-\r\n"
				+ "\r\n";
	}
}
