package com.zentalix.rock.rtsp.cmd.udp;

public class PlayResponse {
	private String response;

	public PlayResponse(String response) {
		this.response = response;
	}

	public void parseResponse(Session session) throws Exception {
		if (!response.startsWith("RTSP/1.0 200")) {
			throw new Exception("PLAY " + response.split("\r\n")[0]);
		}
	}

	@Override
	public String toString() {
		return "PlayResponse:\n" + response;
	}
}
