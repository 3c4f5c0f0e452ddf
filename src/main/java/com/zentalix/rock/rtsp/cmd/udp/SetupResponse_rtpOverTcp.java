package com.zentalix.rock.rtsp.cmd.udp;

/**
 * 第一路 SETUP 应答 (RTP over TCP, 交织通道 0-1): 记下会话号.
 */
public class SetupResponse_rtpOverTcp extends CommandResponse {

	public SetupResponse_rtpOverTcp(String response) {
		super(response);
	}

	public String getForServerInfo(int cseq, Session session) {
		// This must match interleaved=0-1 of SetupRequest_rtpOverTcp.
		return setupReply(cseq, session, "RTP/AVP/TCP;unicast;interleaved=0-1");
	}
}
