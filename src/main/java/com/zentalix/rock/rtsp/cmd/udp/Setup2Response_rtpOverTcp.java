package com.zentalix.rock.rtsp.cmd.udp;

/**
 * 第二路 SETUP 应答 (RTP over TCP, 交织通道 2-3): 记下会话号.
 */
public class Setup2Response_rtpOverTcp extends CommandResponse {

	public Setup2Response_rtpOverTcp(String response) {
		super(response);
	}

	public String getForServerInfo(int cseq, Session session) {
		// This must match interleaved=2-3 of Setup2Request_rtpOverTcp.
		return setupReply(cseq, session, "RTP/AVP/TCP;unicast;interleaved=2-3");
	}
}
