/*
 * Builds a DESCRIBE for the data source URL that asks for an SDP body.
 */
package com.zentalix.rock.rtsp.cmd.udp;

public class DescribeRequest extends CommandRequest {

	public DescribeRequest(Session session) {
		super(session);
		command = head("DESCRIBE", session.getDataSource().getRtspUrl())
				+ "Accept: application/sdp\r\n"
				+ "\r\n";
	}
}
