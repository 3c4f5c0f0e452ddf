/*
 * Builds a TEARDOWN for the data source URL, naming the stored session id.
 */
package com.zentalix.rock.rtsp.cmd.udp;

public class TeardownRequest extends CommandRequest {

	public TeardownRequest(Session session) {
		super(session);
		command = head("TEARDOWN", session.getDataSource().getRtspUrl())
				+ "Session: " + session.getSessionid() + "\r\n"
				+ "\r\n";
	}
}
