/*
 * Adds nothing beyond the base status check and session id capture.
 */
package com.zentalix.rock.rtsp.cmd.udp;

public class PlayResponse extends CommandResponse {

	public PlayResponse(String response) {
		super(response);
	}
}
