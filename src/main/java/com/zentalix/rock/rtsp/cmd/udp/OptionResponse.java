package com.zentalix.rock.rtsp.cmd.udp;

public class OptionResponse {
	private String response;

	public OptionResponse(String response) {
		this.response = response;
	}

	public void parseResponse(Session session) throws Exception {
		if (!response.startsWith("RTSP/1.0 200")) {
			throw new Exception("OPTIONS " + response.split("\r\n")[0]);
		}
	}

	@Override
	public String toString() {
		return "OptionResponse:\n" + response;
	}
}
