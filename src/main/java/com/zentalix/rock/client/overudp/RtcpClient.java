/*
 * Handles RTCP for one Session with two threads that share the volatile threadRunStatus flag and
 * the receive socket. The run thread binds the session's client RTCP port and opens a second
 * socket 200 ports away. It sends a hello text to the remote address and then loops, receiving
 * datagrams that are only logged. The inner RtcpSendClient thread sends a numbered keep-alive text
 * every 10 s through the same receive socket. stopService clears the flag and closes both sockets,
 * and a failed init also clears the flag, so the sender stops after its next sleep.
 */
package com.zentalix.rock.client.overudp;

import com.zentalix.rock.rtsp.cmd.udp.Session;
import com.zentalix.zb.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * RTCP客户端：接收RTCP包并定时向远程服务器发送RTCP包
 */

public class RtcpClient implements Runnable {
	private Thread rtcpThread;
	
	// 确保当前服务线程运行状态
	private volatile boolean threadRunStatus = false;
	DatagramSocket rtcpClient;
	DatagramSocket sendToServerRtcpDatagramSocket;
	private Session session;
	public static final int RTP_PACKET_HEADER_LENGTH = 12; // 12bytes

	public RtcpClient(Session session) {
		this.session = session;
	}

	private void init() throws Exception {
		LogUtil.info(this.getClass(), "rtcp port : "
				+ session.getClientRtcpPort());
		// 接收超时时间为10秒
		rtcpClient = new DatagramSocket(session.getClientRtcpPort());
		// receive blocks for at most 10 s. A timeout is logged as an error, and the loop keeps
		// going while the flag is set.
		rtcpClient.setSoTimeout(10000);
		// Example: client RTCP port 5001 gives 5201. Port 65400 gives 65600, which is at or above
		// 65535, so 65200 is used instead.
		int sendPort = session.getClientRtcpPort() + 200;
		if (sendPort >= 65535) {
			sendPort -= 400;
		}
		sendToServerRtcpDatagramSocket = new DatagramSocket(sendPort);
	}

	private Thread rtcpSendClient;

	public void startService() {
		try {
			threadRunStatus = true;
			// 启动消息处理线程
			rtcpThread = new Thread(this);
			// As an inner class, the sender reads this object's session, flag and socket. Its
			// first send comes 10 s after start; if init has not created rtcpClient by then, the
			// NullPointerException is caught in its loop.
			rtcpSendClient = new RtcpSendClient();
			rtcpThread.start();
			rtcpSendClient.start();
			LogUtil.debug(this.getClass(), "RTCP CLIENT START:");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopService() {
		LogUtil.info(this.getClass(), "rtcpClient stopService");
		threadRunStatus = false;
		try {
			if (rtcpClient != null && rtcpClient.isConnected()) {
				rtcpClient.disconnect();
			}
			if (rtcpClient != null && !rtcpClient.isClosed()) {
				rtcpClient.close();
			}
			if (sendToServerRtcpDatagramSocket != null && sendToServerRtcpDatagramSocket.isConnected()) {
				sendToServerRtcpDatagramSocket.disconnect();
			}
			if (sendToServerRtcpDatagramSocket != null && !sendToServerRtcpDatagramSocket.isClosed()) {
				sendToServerRtcpDatagramSocket.close();
			}
			try {
				if (rtcpThread != null) {
					// Each join waits only 10 ms. The sender may still be sleeping; when it wakes,
					// its send on the closed socket throws, the error is caught, and its loop
					// exits because the flag is false.
					rtcpThread.join(10);
				}
			} catch (Exception e) {
			}
			try {
				if (rtcpSendClient != null) {
					rtcpSendClient.join(10);
				}
			} catch (Exception e) {
			}
			LogUtil.info(this.getClass(), "RTCP CLIENT colse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendRtcpPackToRealServer(byte[] data, int len)
			throws IOException {
		int serverRtcpPort = session.getServerRtcpPort();
		int clientRtcpPort = session.getClientRtcpPort();
		// new String(data) decodes the whole array with the default charset, not only the first
		// len bytes.
		LogUtil.debug(this.getClass(), "RTCP发送到远程服务器: "
				+ session.getRemoteAddress() + " " + clientRtcpPort + "=>"
				+ serverRtcpPort + " " + new String(data));

		session.getRemoteAddress().getAddress().getHostAddress();

		DatagramPacket sendRtcpDp = new DatagramPacket(data, len);
		// The destination port is the server RTP port plus one, the usual RTCP pairing.
		// getServerRtcpPort is read only for the log lines.
		sendRtcpDp.setPort(session.getServerRtpPort() + 1);
		sendRtcpDp.setAddress(session.getRemoteAddress().getAddress());

		// Packets go out from the receive socket, so the server sees the client RTCP port as the
		// source and the firewall penetration packet opens the path for the RTCP it sends back.
		this.rtcpClient.send(sendRtcpDp);

		LogUtil.debug(this.getClass(), "RTCP发送到远程服务器: "
				+ session.getRemoteAddress() + " " + clientRtcpPort + "=>"
				+ serverRtcpPort + " " + new String(data));
	}

	public void sendRtcpPackToJniClient(byte[] data, int length)
			throws IOException {
		// The JNI RTCP datagram also leaves from the receive socket, so the local side sees the
		// client RTCP port as its source.
		DatagramPacket dp = new DatagramPacket(data, length,
				InetAddress.getLocalHost(), session.getJniRtcpPort());
		this.rtcpClient.send(dp);
	}

	/**
	 * 发送穿透防火墙消息
	 */
	public void sendPenetrateTheFirewallRtcp() {
		try {
			// The bytes of this text are the entire payload and are not an RTCP packet.
			String hello = "hello rtcp , hello rtscp,hello rtcp , hello rtscp hello rtcp , hello rtscp hello rtcp , hello rtscp hello rtcp , hello rtscp  ";
			this.sendRtcpPackToRealServer(hello.getBytes(), hello.getBytes().length);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void run() {
		try {
			this.init();
			this.sendPenetrateTheFirewallRtcp();
			do {
				byte[] buf = null;
				DatagramPacket packet = null;
				try {
					// Received datagrams are neither forwarded nor parsed here; each one is only
					// logged with its length and source port.
					buf = new byte[1500];
					packet = new DatagramPacket(buf, buf.length);
					rtcpClient.receive(packet);// 阻塞直到收到数据报或超时

					packet.getAddress().getHostAddress().equals("127.0.0.1");
					LogUtil.info(this.getClass(), "接收RTCP包 :"
							+ packet.getLength() + " "
							+ session.getRemoteAddress().getAddress()
							+ " " + session.getServerRtcpPort()
							+ " real port:" + packet.getPort());
				} catch (Exception e) {
					LogUtil.info(this.getClass(),
							"===================================RTCP包接收ERROR=========================================");
					e.printStackTrace();
				}

			} while (threadRunStatus);
		} catch (Exception e) {
			// init failed: nothing can be received or sent, so the send thread stops too
			e.printStackTrace();
			threadRunStatus = false;
		}
	}

	/**
	 * RTCP packet type codes and header version from the RTP/RTCP standard: SR 200, RR 201, SDES
	 * 202, BYE 203, APP 204, version 2.
	 */
	public class RTCPConstants {

		public static final int RTCP_SR = 200;
		public static final int RTCP_RR = 201;
		public static final int RTCP_SDES = 202;
		public static final int RTCP_BYE = 203;
		public static final int RTCP_APP = 204;
		public static final byte VERSION = 2;
		public static final byte PADDING = 0;
	}

	/**
	 * 解析RTCP包
	 * 
	 * @param packet
	 * @param packetLen
	 */
	private void parseRtcpPacket(byte[] packet, int packetLen) {
		// Byte 1 of an RTCP header holds the packet type. Masking with 0xff turns the signed byte
		// into 0..255, so an SR reads as 200 rather than -56.
		int pt = packet[1] & 0xff; // packet type
		// 暂不处理任何RTCP包类型
		switch (pt) {
		default:
			return;
		}
	}

	class RtcpSendClient extends Thread {
		/**
		 * Incremented while the payload is built and before the send, so numbering advances (0, 1,
		 * 2, …) even when a send fails.
		 */
		int index = 0;

		public RtcpSendClient() {

		}

		public void run() {
			try {
				do {
					try {
						// The sleep comes first, so the first keep-alive goes out 10 s after
						// start, and after a stop the thread may sleep up to 10 s before it sees
						// the flag.
						Thread.sleep(10000);
						String keepalive = "[ " + index++
								+ " ]this rtsp client is running.........................................................";
						sendRtcpPackToRealServer(keepalive.getBytes(),
								keepalive.getBytes().length);

					} catch (Exception e) {
						LogUtil.info(this.getClass(), "innerloop RtcpSendClient error");
					}

				} while (threadRunStatus);
			} catch (Exception e) {
				LogUtil.info(this.getClass(), "outloop RtcpSendClient error");
			}

		}

	}

}
