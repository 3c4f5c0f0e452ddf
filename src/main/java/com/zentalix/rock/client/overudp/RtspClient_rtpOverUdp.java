/*
 * Relays an RTSP session between a remote server, reached over a TCP socket with 20-second connect
 * and read timeouts, and a local player that connects to a listener on the session's JNI RTSP
 * port. run() connects upstream (falling back to the data source's server list) and sends OPTIONS,
 * then accepts the player. For each player request (DESCRIBE, SETUP, further SETUPs, PLAY) it
 * sends the matching request upstream and writes a reply to the player carrying the player's own
 * CSeq. Progress and failures go to the callback as numeric status codes. The run thread and
 * stopService() share the sockets and the volatile run flag.
 */
package com.zentalix.rock.client.overudp;

import android.os.Message;

import com.selvelia.player.SelveliaPlayer;
import com.zentalix.rock.info.PlayInfo;
import com.zentalix.rock.rtsp.cmd.udp.CommandRequest;
import com.zentalix.rock.rtsp.cmd.udp.CommandResponse;
import com.zentalix.rock.rtsp.cmd.udp.DescribeRequest;
import com.zentalix.rock.rtsp.cmd.udp.DescribeResponse;
import com.zentalix.rock.rtsp.cmd.udp.OptionRequest;
import com.zentalix.rock.rtsp.cmd.udp.OptionResponse;
import com.zentalix.rock.rtsp.cmd.udp.PlayRequest;
import com.zentalix.rock.rtsp.cmd.udp.PlayResponse;
import com.zentalix.rock.rtsp.cmd.udp.Session;
import com.zentalix.rock.rtsp.cmd.udp.Setup2Request;
import com.zentalix.rock.rtsp.cmd.udp.Setup2Response;
import com.zentalix.rock.rtsp.cmd.udp.SetupRequest;
import com.zentalix.rock.rtsp.cmd.udp.SetupResponse;
import com.zentalix.rock.rtsp.cmd.udp.TeardownRequest;
import com.zentalix.rock.timeout.TimeConstant;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtspClient_rtpOverUdp implements Runnable {
	private Session session;
	/**
	 * Set by startService() and cleared by stopService() on the caller's thread, read on the run
	 * thread; both sendMessage overloads check it, so once cleared no status reaches the callback.
	 */
	private volatile boolean threadRunStatus = false;

	private Thread rtspThread;
	private SelveliaPlayer player;
	private CallBack callback;

	/**
	 * Upstream server connection; rtspInits() or switchRtspServer() replaces it with a fresh
	 * Socket.
	 */
	private Socket socket;
	/**
	 * The player's connection, accepted on server; player requests are read from it and replies
	 * written to it.
	 */
	private Socket jniClient;
	private ServerSocket server;
	private RtpClient rtpClient;
	private RtcpClient rtcpClient;

	/**
	 * Taken from the RTSP URL in the constructor and overwritten when switchRtspServer() picks a
	 * listed server.
	 */
	private String ip;
	private int port;

	public RtspClient_rtpOverUdp(Session session) {
		this.session = session;
		this.ip = MediaServerUtil.getRtspIpForUrl(this.session.getDataSource()
				.getRtspUrl());
		this.port = MediaServerUtil.getRtspPortForUrl(this.session
				.getDataSource().getRtspUrl());
	}

	public void startService(SelveliaPlayer player, CallBack callback) {
		// The flag is set before the thread starts, so statuses sent at the very start of run()
		// are delivered.
		this.threadRunStatus = true;
		this.player = player;
		this.callback = callback;
		rtspThread = new Thread(this);
		rtspThread.start();
	}

	public void stopService() {
		if (threadRunStatus) {
			threadRunStatus = false;
			LogUtil.info(this.getClass(), "stopService");
			try {
				// TEARDOWN is sent on a helper thread joined for at most 1000 ms, so a write that
				// does not return cannot hold stopService() longer than that.
				Thread shutDown = new Thread() {
					@Override
					public void run() {
						rtspSendStopCommand();
					}
				};
				shutDown.start();
				shutDown.join(1000);
				try {
					// Closing the listener releases a pending accept() in run(); closing jniClient
					// ends pending reads from the player.
					if (server != null){
						server.close();
					}
				} catch (Exception e) {
				}
				try {
					if (jniClient != null) {
						jniClient.close();
					}
				} catch (Exception e) {
				}
				if (rtpClient != null) {
					rtpClient.stopService();
				}
				if (rtcpClient != null) {
					rtcpClient.stopService();
				}

				// Waits at most 100 ms for run() before closing the upstream socket; a read then
				// failing inside run() reports nothing, because the flag is already false.
				rtspThread.join(100);

				try {
					socket.close();
				} catch (Exception e) {
				}
				LogUtil.info(this.getClass(), "RTSP CLIENT colse");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void run() {
		try {
			rtspInits();
			// With no server reachable, 510 has been sent and there is nothing to relay.
			if (!socket.isConnected()) {
				return;
			}
			LogUtil.info(this.getClass(), "java rtsp start Option");
			rtspSendCommand(new OptionRequest(this.session));
			OptionResponse optionResponse = new OptionResponse(rtspReadResponse());
			optionResponse.parseResponse(this.session);
			LogUtil.info(this.getClass(), optionResponse.toString());
			this.session.getRtspResponses().put("OPTIONS", optionResponse);
			sendMessage(211);
			// Status 0 is posted from a short-lived thread, so run() goes on to open the listener
			// without waiting on the callback.
			new Thread() {
				public void run() {
					sendMessage(0);
				}
			}.start();
			// The player connects to this port; accept() blocks until it does, and server.close()
			// in stopService() is what releases it. A stopService() that ran before the listener
			// existed could not close it, so it is closed here.
			server = new ServerSocket(session.getJniRtspPort());
			if (!threadRunStatus) {
				server.close();
			}
			jniClient = server.accept();
			DataOutputStream jniSend = new DataOutputStream(
					jniClient.getOutputStream());
			DataInputStream jniRecv = new DataInputStream(
					jniClient.getInputStream());
			LogUtil.info(this.getClass(), "jni rtsp start Option empty....");

			LogUtil.info(this.getClass(), "jni rtsp start Describe");
			// Each player request is taken from one read of up to 4096 bytes; the string keeps the
			// unused zero bytes, which the find()-based patterns pass over.
			byte[] describeBuffer = new byte[4096];
			jniRecv.read(describeBuffer);
			String describeRequest = new String(describeBuffer);
			LogUtil.info(this.getClass(), "Describe jni_request \n"
					+ describeRequest);
			LogUtil.info(this.getClass(), "java rtsp start Describe");
			rtspSendCommand(new DescribeRequest(this.session));
			DescribeResponse describeResponse = new DescribeResponse(rtspReadResponse());
			describeResponse.parseResponse(this.session);
			LogUtil.info(this.getClass(), describeResponse.toString());
			this.session.getRtspResponses().put("DESCRIBE", describeResponse);
			// The player's CSeq, not the upstream one, goes into the reply, so the player can
			// match it to its request.
			String info = describeResponse.getForServerInfo(
					getResponseSeqid(describeRequest), this.session);
			LogUtil.info(this.getClass(), "Describe jni_response \n" + info);
			jniSend.write(info.getBytes());
			sendMessage(212);

			LogUtil.info(this.getClass(), "jni rtsp start Setup");
			byte[] setupBuffer = new byte[4096];
			jniRecv.read(setupBuffer);
			String setupRequest = new String(setupBuffer);
			LogUtil.info(this.getClass(), "Setup jni_request \n" + setupRequest);
			// For example "client_port=5000-5001" stores RTP 5000 and RTCP 5001 in the session
			// before RtpClient and RtcpClient are built from it.
			Integer[] jniClientPort = getJniClientPort(setupRequest);
			this.session.setJniRtpPort(jniClientPort[0]);
			this.session.setJniRtcpPort(jniClientPort[1]);

			LogUtil.info(this.getClass(), "java rtsp start Setup");
			rtspSendCommand(new SetupRequest(this.session));
			SetupResponse setupResponse = new SetupResponse(rtspReadResponse());
			setupResponse.parseResponse(this.session);
			LogUtil.info(this.getClass(), setupResponse.toString());
			this.session.getRtspResponses().put("SETUP", setupResponse);

			// Created after the SETUP reply is parsed into the session, but started only after the
			// extra-SETUP loop ends.
			rtpClient = new RtpClient(this.session);
			rtcpClient = new RtcpClient(this.session);
			info = setupResponse.getForServerInfo(
					getResponseSeqid(setupRequest), this.session);
			LogUtil.info(this.getClass(), "JNI Setup response=>\n" + info);
			jniSend.writeBytes(info);
			sendMessage(213);
			boolean playRequestRead = false;
			int setup_counter = 0;
			// Further SETUP requests from the player are answered with Setup2
			// until a different request arrives or the counter runs out
			int setup_configer = 2;
			String nextRequest;
			while (true) {
				byte[] nextBuffer = new byte[4096];
				jniRecv.read(nextBuffer);
				nextRequest = new String(nextBuffer);
				if (nextRequest.indexOf("SETUP") == -1) {
					playRequestRead = true;
					break;
				}
				// Post-increment checks 0, 1 and 2 against 2 and pass, then 3 > 2 breaks, so at
				// most three extra SETUPs are answered and a fourth ends the loop unanswered.
				if (setup_counter++ > setup_configer) {
					break;
				}
				LogUtil.info(this.getClass(), "Setup2 jni_request \n"
						+ nextRequest);
				// Each extra SETUP overwrites the voice ports and the "SETUP2" entry, so only the
				// last one's values remain.
				Integer[] voiceJniClientPort = getJniClientPort(nextRequest);
				this.session.setVoiceJniRtpPort(voiceJniClientPort[0]);
				this.session.setVoiceJniRtcpPort(voiceJniClientPort[1]);

				LogUtil.info(this.getClass(), "java rtsp start Setup2");
				rtspSendCommand(new Setup2Request(this.session));
				Setup2Response setup2Response = new Setup2Response(rtspReadResponse());
				setup2Response.parseResponse(this.session);
				LogUtil.info(this.getClass(), setup2Response.toString());
				this.session.getRtspResponses().put("SETUP2", setup2Response);
				String setup2Info = setup2Response.getForServerInfo(
						getResponseSeqid(nextRequest), this.session);
				LogUtil.info(this.getClass(), "JNI Setup response=>\n" + setup2Info);
				jniSend.writeBytes(setup2Info);
				sendMessage(219);
			}

			// RTP and RTCP handling start once all SETUPs are answered and before the player
			// receives its PLAY reply.
			rtpClient.startService(callback);
			rtcpClient.startService();
			LogUtil.info(this.getClass(), "jni rtsp start Play");

			// If the loop ended on the counter, nextRequest holds a SETUP that was read but not
			// answered; only when the loop broke on a non-SETUP request is that request reused as
			// PLAY without reading again.
			if (!playRequestRead) {
				byte[] playBuffer = new byte[4096];
				jniRecv.read(playBuffer);
				nextRequest = new String(playBuffer);
			}

			LogUtil.info(this.getClass(), "Play jni_request \n" + nextRequest);
			String jniPlayResponse = "";
			// The player's PLAY is answered locally; the "IMAGIA" form adds Range and RTP-Info,
			// the other form a Date header.
			if (session.getDataSource().getCpuType().equals("IMAGIA")) {
				jniPlayResponse = "RTSP/1.0 200 OK"
						+ "\r\nServer: streamserver RTSP"
						+ "\r\nCSeq: {1}"
						+ "\r\nSession: {2}"
						+ "\r\nRange: npt=0.000-"
						+ "\r\nRTP-Info: url={3}/{4};seq=16376;rtptime={5}"
						+ "\r\n\r\n";
				// Both branches answer with the CSeq of the player's PLAY request.
				jniPlayResponse = jniPlayResponse.replace("{1}", getResponseSeqid(nextRequest) + "");
				jniPlayResponse = jniPlayResponse.replace("{2}",
						session.getSessionid());
				// The RTP-Info URL points at this device's local address and JNI port with a
				// "/live" path, followed by the session's track info.
				jniPlayResponse = jniPlayResponse.replace("{3}",
						"rtsp://"+InetAddress.getLocalHost().getHostAddress()+":"+session.getJniRtspPort()+"/live");
				jniPlayResponse = jniPlayResponse.replace("{4}",
						session.getTrackInfo() + "");
				// rtptime is the current Unix time in whole seconds.
				jniPlayResponse = jniPlayResponse.replace("{5}",
						new Date().getTime() / 1000 + "");
			} else {

				jniPlayResponse = "RTSP/1.0 200 OK"
						+ "\r\nServer: streamserver RTSP" + "\r\nCSeq: {1}"
						+ "\r\nDate: {2}" + "\r\nSession: {3}" + "\r\n\r\n";
				jniPlayResponse = jniPlayResponse.replace("{1}", getResponseSeqid(nextRequest) + "");
				// US symbols keep day and month names in English whatever the device locale, and
				// the zone is GMT.
				SimpleDateFormat fmt = new SimpleDateFormat(
						"E dd MMM yyyy HH:mm:ss zzz", new DateFormatSymbols(Locale.US));
				fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
				jniPlayResponse = jniPlayResponse.replace("{2}",
						fmt.format(new Date()));
				jniPlayResponse = jniPlayResponse.replace("{3}",
						session.getSessionid());
			}
			// The player gets its PLAY reply before PLAY is sent upstream, which happens only
			// after the player reports prepared.
			jniSend.writeBytes(jniPlayResponse);
			LogUtil.info(this.getClass(), "jniPlayResponse\n" + jniPlayResponse);
			int time = 0;
			// Polls the player once per second; the check against jni_prepared_timeout_configer (10)
			// gives it about 11 seconds to become prepared before status 521 is sent and run()
			// returns without sending PLAY to the server.
			while (true) {
				try {
					LogUtil.info(this.getClass(), (time) + "play.isPrepared()=>"
							+ player.isPrepared());
					if (time > TimeConstant.jni_prepared_timeout_configer){
						LogUtil.info(this.getClass(), "play.isPrepared()=>"
							+"time out");
						sendMessage(521);
						return;
					}
					if (player.isPrepared()) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				time++;
			}

			LogUtil.info(this.getClass(), "java rtsp start Play");
			// Status 214 is sent only after the upstream PLAY reply has been read and parsed.
			rtspSendCommand(new PlayRequest(this.session));
			PlayResponse playResponse = new PlayResponse(rtspReadResponse());
			playResponse.parseResponse(this.session);
			LogUtil.info(this.getClass(), playResponse.toString());
			this.session.getRtspResponses().put("PLAY", playResponse);
			sendMessage(214);
		} catch (Exception e) {
			// Upstream read timeouts (20 s) map to 523; sendMessage still drops it once stopped.
			if (e instanceof SocketTimeoutException) {
				sendMessage(523);
			} else if (threadRunStatus) {
				// Other failures map to 500 only while running; at release log level {1} becomes
				// empty, otherwise it gets a detail suffix with the exception message.
				sendMessage(500, LogUtil.LEVEL.getValue()==LogUtil.LOG_LEVEL.RELEASE.getValue()?"":",详:"+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * For "Transport: RTP/AVP;unicast;client_port=6970-6971" this returns {6970, 6971}; with no
	 * client_port it throws, which run() reports as 500, and a number too big for int throws
	 * NumberFormatException.
	 */
	public Integer[] getJniClientPort(String request) {
		Pattern pattern = Pattern.compile(".*client_port=(\\d+)-(\\d+).*");
		Matcher m = pattern.matcher(request);
		int jniRtpPort = 0;
		int jniRtcpPort = 0;
		if (m.find()) {
			jniRtpPort = Integer.parseInt(m.group(1));
			jniRtcpPort = Integer.parseInt(m.group(2));
		} else {
			throw new RuntimeException("没有找到RTP服务端口");
		}
		return new Integer[] { jniRtpPort, jniRtcpPort };
	}

	/**
	 * On success sends 210; any failure, including the connect timeout, falls back to
	 * switchRtspServer() instead of throwing.
	 */
	private void rtspInits() throws Exception {
		try {
			socket = new Socket();
			InetSocketAddress remoteAddr = new InetSocketAddress(ip, port);
			socket.connect(remoteAddr, 20000);
			socket.setSoTimeout(20000);
			session.setRemoteAddress(remoteAddr);
			sendMessage(210);
			LogUtil.info(this.getClass(), remoteAddr
					.getAddress().getHostAddress() + " SUCCESS");
		} catch (Exception e) {
			switchRtspServer();
		}
	}

	/**
	 * Tries each listed server in order and keeps the first that connects; its ip and port are
	 * written back into the data source's RTSP URL. When nothing connects, only 510 is sent and no
	 * exception is thrown; run() then ends on the unconnected socket.
	 */
	private void switchRtspServer() throws Exception {
		LogUtil.info(this.getClass(), "called switchRtspServer");
		InetSocketAddress[] rtspServers = session.getDataSource()
				.getRtspServers();
		if (rtspServers != null) {
			boolean findServer = false;
			for (int i = 0; i < rtspServers.length; i++) {
				try {
					// Each candidate gets a new Socket; a failed one is dropped and the next
					// address is tried.
					socket = new Socket();
					socket.connect(rtspServers[i], 20000);
					socket.setSoTimeout(20000);
					ip = rtspServers[i].getAddress().getHostAddress();
					session.setRemoteAddress(rtspServers[i]);
					port = rtspServers[i].getPort();
					String url = session.getDataSource().getRtspUrl();
					// The data source's URL is rewritten to name the server that answered.
					url = MediaServerUtil.replaceIpPortForRtsp(url, ip, port);
					session.getDataSource().setRtspUrl(url);
					findServer = true;
					// A fallback connection reports 240 rather than the 210 sent for the URL's own
					// server.
					sendMessage(240);
					LogUtil.info(
							this.getClass(),
							"called switchRtspServer:"
									+ rtspServers[i].getAddress()
											.getHostAddress() + " url:" + url);
					break;
				} catch (Exception e) {
					continue;
				}
			}
			if (!findServer) {
				sendMessage(510);
			}
		} else {
			sendMessage(510);
		}
	}

	/**
	 * Builds the request text, then keeps it only up to and including the last CRLF, so anything
	 * after the final "\r\n" is not sent.
	 */
	private void rtspSendCommand(CommandRequest command) throws Exception {
		LogUtil.info(this.getClass(), command.getCommand());
		byte[] out = command.getCommandBytes();
		// Bytes and String convert with the platform default charset both ways.
		String cmd = new String(out);
		cmd = cmd.substring(0, cmd.lastIndexOf("\r\n") + 2);
		socket.getOutputStream().write(cmd.getBytes());
	}

	private String rtspReadResponse() throws Exception {
		// One whole reply, however many reads it takes; end of stream throws.
		byte[] reply = CommandResponse.read(socket.getInputStream());
		System.out.println("读取到的RTSP:" + new String(reply));
		return new String(reply);
	}

	/**
	 * Failures are only logged; stopService() goes on closing sockets either way.
	 */
	private void rtspSendStopCommand() {
		try {
			rtspSendCommand(new TeardownRequest(this.session));
			LogUtil.info(this.getClass(), "rtspSendStopCommand OK ");
		} catch (Exception e) {
			LogUtil.info(this.getClass(), "rtspSendStopCommand error ");
		}
	}

	/**
	 * Returns whichever upstream socket is current: null before run() connects, or a fallback
	 * server's socket.
	 */
	public Socket getRtspSocket() {
		return socket;
	}

	/**
	 * Does nothing when stopped or without a callback; msg.what carries the code and the "INFO"
	 * entry carries PlayInfo's text for it.
	 */
	private void sendMessage(int status) {
		if (threadRunStatus && callback != null) {
			LogUtil.info(this.getClass(), PlayInfo.getInfo(status));
			Message msg = new Message();
			msg.getData().putString("INFO",
					PlayInfo.getInfo(status));
			msg.what = status;
			callback.sendMessage(msg);
		}
	}

	/**
	 * Like the one-argument form, but {1} in PlayInfo's text is replaced with info first.
	 */
	private void sendMessage(int status, String info) {
		if (threadRunStatus && callback != null) {
			String text = PlayInfo.getInfo(status).replace("{1}", info);
			LogUtil.info(this.getClass(),text);
			Message msg = new Message();
			msg.getData().putString("INFO", text);
			msg.what = status;
			callback.sendMessage(msg);
		}
	}

	/**
	 * Returns the first "CSeq: n" found, e.g. "CSeq: 3" gives 3; a request with no CSeq gives 0.
	 */
	private int getResponseSeqid(String request) {
		int cseq = 0;
		Pattern pattern = Pattern.compile(".*CSeq: (\\d+)");
		Matcher m = pattern.matcher(request);
		if (m.find()) {
			cseq = Integer.parseInt(m.group(1));
		}
		return cseq;
	}
}
