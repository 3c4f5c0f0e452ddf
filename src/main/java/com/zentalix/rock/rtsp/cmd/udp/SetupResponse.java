/*
 * Parses the first UDP SETUP reply for the server's ports, and builds the player's version of that
 * reply with the relay's ports.
 */
package com.zentalix.rock.rtsp.cmd.udp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第一路 SETUP 应答 (UDP): 记下会话号与服务器 RTP/RTCP 端口.
 */
public class SetupResponse extends CommandResponse {

	public SetupResponse(String response) {
		super(response);
	}

	@Override
	public void parseResponse(Session session) throws Exception {
		super.parseResponse(session);
		// Takes the first server_port=a-b, so server_port=6970-6971 stores 6970 and 6971. A 200
		// reply without this pair still fails.
		Matcher m = Pattern.compile("server_port=(\\d+)-(\\d+)").matcher(response);
		if (!m.find()) {
			throw new Exception("SETUP 没有找到服务器端口");
		}
		session.setServerRtpPort(Integer.parseInt(m.group(1)));
		session.setServerRtcpPort(Integer.parseInt(m.group(2)));
	}

	/**
	 * 给本地播放器的应答: 播放器的端口为 client_port, 中转接收服务器数据的端口为 server_port.
	 */
	public String getForServerInfo(int cseq, Session session) {
		// The player's ports must already be set on the Session, otherwise they print as 0.
		return setupReply(cseq, session, "RTP/AVP;unicast;client_port=" + session.getJniRtpPort() + "-"
				+ session.getJniRtcpPort() + ";server_port=" + session.getClientRtpPort() + "-"
				+ session.getClientRtcpPort());
	}
}
