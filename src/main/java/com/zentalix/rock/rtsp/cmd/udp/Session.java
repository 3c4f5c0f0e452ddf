/*
 * Holds the shared state of one relayed playback: the data source, the CSeq counter, ports chosen
 * at construction, and values filled later from server replies and from the player's SETUP.
 * Requests read this state when they are built. DESCRIBE must therefore be parsed before the SETUP
 * requests are built if they are to use track controls. Likewise, a SETUP reply must be parsed
 * before PLAY or TEARDOWN is built for those to carry the session id. Each port probe binds and
 * closes a socket at once, so no port is held between construction and use.
 */
package com.zentalix.rock.rtsp.cmd.udp;

import com.zentalix.rock.vo.DataSource;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 一次播放的 RTSP 会话: 创建时选好本机空闲端口 (播放器连入的 RTSP 端口, 接收服务器 RTP/RTCP 的
 * UDP 端口), 并记录服务器应答中的会话号, 服务器端口, 轨道 control 以及播放器 SETUP 中的端口.
 */
public class Session {
	private DataSource dataSource;
	private int cseq = 0;
	private int status = 0;

	// 本地播放器连入的 RTSP 端口
	private int jniRtspPort;
	// 接收服务器 RTP/RTCP 的端口 (偶数, 奇数)
	private int clientRtpPort;
	/**
	 * Always clientRtpPort + 1, keeping the even/odd RTP and RTCP pairing.
	 */
	private int clientRtcpPort;

	// 服务器应答
	private String sessionid;
	/**
	 * Set by SetupResponse from server_port=. It stays 0 until a UDP SETUP reply is parsed.
	 */
	private int serverRtpPort;
	private int serverRtcpPort;
	/**
	 * Set by DescribeResponse from the SDP. While null, trackUrl falls back to the plain RTSP URL.
	 */
	private String trackInfo;
	private String trackInfo2;

	// 播放器 SETUP 中的端口
	private int jniRtpPort;
	private int jniRtcpPort;
	/**
	 * Second-track player ports, echoed as client_port by Setup2Response.
	 */
	private int voiceJniRtpPort;
	private int voiceJniRtcpPort;

	private InetSocketAddress remoteAddress;
	/**
	 * Returned by reference, and this class itself never reads or writes its entries.
	 */
	private Map<String, Object> rtspResponses = new HashMap<String, Object>();

	public Session(DataSource dataSource) {
		this.dataSource = dataSource;
		this.jniRtspPort = freeTcpPort();
		this.clientRtpPort = freeRtpPort();
		this.clientRtcpPort = clientRtpPort + 1;
	}

	private static int freeTcpPort() {
		try {
			// Port 0 lets the OS pick any free TCP port, which is read back before the socket is
			// closed.
			ServerSocket s = new ServerSocket(0);
			int port = s.getLocalPort();
			s.close();
			return port;
		} catch (Exception e) {
			throw new RuntimeException("没有空闲的RTSP端口", e);
		}
	}

	/**
	 * 偶数端口 p, p+1 与 RTCP 发送端口 p+1+200 都空闲时取 p; 取在系统临时端口段之下, 避免与随后
	 * 临时分配的端口冲突.
	 */
	private static int freeRtpPort() {
		Random random = new Random();
		for (int i = 0; i < 200; i++) {
			// nextInt(11000) yields 0 to 10999, so the port is even, from 10000 to 31998. The
			// highest port probed is 31998 + 201 = 32199.
			int port = 10000 + 2 * random.nextInt(11000);
			// With p = 20000, ports 20000, 20001 and 20201 must all be bindable. Any failure draws
			// another random p.
			if (udpFree(port) && udpFree(port + 1) && udpFree(port + 201)) {
				return port;
			}
		}
		// After 200 draws without a free triple, construction fails with this exception.
		throw new RuntimeException("没有空闲的RTP端口");
	}

	private static boolean udpFree(int port) {
		try {
			// Binding succeeds only when no other socket holds the port, and closing at once frees
			// it again.
			new DatagramSocket(port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 请求使用的 CSeq, 从 1 起依次递增.
	 */
	public synchronized int nextCseq() {
		// synchronized gives distinct numbers to requests built concurrently on one session.
		return ++cseq;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getJniRtspPort() {
		return jniRtspPort;
	}

	public int getClientRtpPort() {
		return clientRtpPort;
	}

	public int getClientRtcpPort() {
		return clientRtcpPort;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public int getServerRtpPort() {
		return serverRtpPort;
	}

	public void setServerRtpPort(int serverRtpPort) {
		this.serverRtpPort = serverRtpPort;
	}

	public int getServerRtcpPort() {
		return serverRtcpPort;
	}

	public void setServerRtcpPort(int serverRtcpPort) {
		this.serverRtcpPort = serverRtcpPort;
	}

	public String getTrackInfo() {
		return trackInfo;
	}

	public void setTrackInfo(String trackInfo) {
		this.trackInfo = trackInfo;
	}

	public String getTrackInfo2() {
		return trackInfo2;
	}

	public void setTrackInfo2(String trackInfo2) {
		this.trackInfo2 = trackInfo2;
	}

	public int getJniRtpPort() {
		return jniRtpPort;
	}

	public void setJniRtpPort(int jniRtpPort) {
		this.jniRtpPort = jniRtpPort;
	}

	public int getJniRtcpPort() {
		return jniRtcpPort;
	}

	public void setJniRtcpPort(int jniRtcpPort) {
		this.jniRtcpPort = jniRtcpPort;
	}

	public int getVoiceJniRtpPort() {
		return voiceJniRtpPort;
	}

	public void setVoiceJniRtpPort(int voiceJniRtpPort) {
		this.voiceJniRtpPort = voiceJniRtpPort;
	}

	public int getVoiceJniRtcpPort() {
		return voiceJniRtcpPort;
	}

	public void setVoiceJniRtcpPort(int voiceJniRtcpPort) {
		this.voiceJniRtcpPort = voiceJniRtcpPort;
	}

	public InetSocketAddress getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(InetSocketAddress remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public Map<String, Object> getRtspResponses() {
		return rtspResponses;
	}
}
