/*
 * Builds an OPTIONS request that carries only the request line, CSeq and User-Agent, with no body.
 */
package com.zentalix.rock.rtsp.cmd.udp;

public class OptionRequest extends CommandRequest {

	public OptionRequest(Session session) {
		super(session);
		command = head("OPTIONS", session.getDataSource().getRtspUrl()) + "\r\n";
	}
}
