/*
 * Adds nothing to the base, which only checks for 200 and captures any session id.
 */
package com.zentalix.rock.rtsp.cmd.udp;

public class OptionResponse extends CommandResponse {

	public OptionResponse(String response) {
		super(response);
	}
}
