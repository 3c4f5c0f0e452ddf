/*
 * Runs an RTSP session against a remote server on its own thread and relays it to a local player
 * that connects over a loopback-style ServerSocket. It connects to the server, falling back to a
 * list of alternates, and sends OPTIONS. For each DESCRIBE, SETUP and PLAY the local player sends,
 * it issues the matching remote request and writes back a reply carrying the local request's CSeq.
 * Once the player reports it is prepared, it sends PLAY remotely and forwards RTP-over-TCP frames
 * from the remote socket to the local client until an error or stop. Progress is posted as numeric
 * status messages through the CallBack, only while threadRunStatus is true. stopService sends
 * TEARDOWN and closes the sockets.
 */
package com.zentalix.rock.client.overtcp;

import android.os.Message;

import com.selvelia.player.SelveliaPlayer;
import com.selvelia.player.VoicePlay;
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
import com.zentalix.rock.rtsp.cmd.udp.Setup2Request_rtpOverTcp;
import com.zentalix.rock.rtsp.cmd.udp.Setup2Response_rtpOverTcp;
import com.zentalix.rock.rtsp.cmd.udp.SetupRequest_rtpOverTcp;
import com.zentalix.rock.rtsp.cmd.udp.SetupResponse_rtpOverTcp;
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

public class RtspClient_rtpOverTcp implements Runnable {
	/**
	 * Parsed from the session's RTSP URL in the constructor, and replaced by switchRtspServer when
	 * an alternate server connects.
	 */
	private String ip;
	private int port;

	private SelveliaPlayer player;

	private CallBack callback;

	/**
	 * 是否运行的标志
	 */
	private volatile boolean threadRunStatus=false;
	/**
	 * Shared with the request and response classes: parseResponse writes into it, and each
	 * response is kept in its map under the method name.
	 */
	private Session session;

	/**
	 * The listener the local player connects to; jniClient is the one connection it accepts. Both
	 * are closed by stopService.
	 */
	private ServerSocket jniServer;
	private Socket jniClient;
	/**
	 * The remote connection, carrying RTSP commands first and then the interleaved RTP frames,
	 * with 20-second connect and read timeouts.
	 */
	private Socket socket;

	private Thread rtspThread;

	
	public RtspClient_rtpOverTcp(Session session) {
		this.session = session;
		ip=MediaServerUtil.getRtspIpForUrl(this.session.getDataSource().getRtspUrl());
		port=MediaServerUtil.getRtspPortForUrl(this.session.getDataSource().getRtspUrl());
	}
	
	public void startService(SelveliaPlayer player,CallBack callback) {
		// The flag is set before the thread starts, so the status messages posted early in run are
		// not suppressed.
		threadRunStatus= true;
		this.player = player;
		this.callback=callback;
		rtspThread = new Thread(this);
		rtspThread.start();
		
	}

	/**
	 * 停止servicet
	 */
	public void stopService() {
		// Clearing the flag first makes the exceptions that follow from closing sockets end run
		// without posting a 500 message.
		if (threadRunStatus) {
			threadRunStatus = false;
			LogUtil.info(this.getClass(), "stopService");
			try {
				Thread shutDown = new Thread() {

					public void run() {
						rtspSendStopCommand();
					}

				};
				shutDown.start();
				// The TEARDOWN write runs on its own thread and is waited for at most 1000 ms, so
				// a stuck remote write cannot hold up stopping.
				shutDown.join(1000);

				try {
					// Closing the listener makes a pending accept() in run throw, which ends the
					// thread.
					if (jniServer != null)
						jniServer.close();
				} catch (Exception ex) {

				}

				try {
					if (jniClient != null)
						jniClient.close();
				} catch (Exception ex) {

				}
				// 停止线程,让渡一段时间
				rtspThread.join(100);

				try {
					// Closing the remote socket breaks the blocking read in the frame loop. A null
					// socket here throws inside this try and is ignored.
					socket.close();
				} catch (Exception ex) {

				}
				LogUtil.info(this.getClass(), "RTSP CLIENT colse");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void run() {
		try {
			// On connect failure rtspInits tries the alternates. If none connects, socket stays
			// unconnected and 510 has already been posted.
			rtspInits();
			// 没有可连接的服务器: 已发出 510, 不再继续
			if (!socket.isConnected()) {
				return;
			}
			LogUtil.info(this.getClass(), "java rtsp start Option");
			rtspSendCommand(new OptionRequest(session));
			OptionResponse optionResponse = new OptionResponse(rtspReadResponse());
			optionResponse.parseResponse(session);
			LogUtil.info(this.getClass(), optionResponse.toString());
			this.session.getRtspResponses().put("OPTIONS", optionResponse);

			sendMessage(211);

			// Status 0 is posted from a short-lived thread, so it may arrive while the listener
			// below is being opened.
			new Thread() {

				public void run() {
					sendMessage(0);
				}
			}.start();

			jniServer = new ServerSocket(session.getJniRtspPort());
			// stopService 在监听建立之前执行时关不到它, 在这里关闭
			if (!threadRunStatus) {
				jniServer.close();
			}
			// Blocks with no timeout until the local player connects to the JNI port.
			jniClient = jniServer.accept();

			DataOutputStream jniSend = new DataOutputStream(
					jniClient.getOutputStream());
			DataInputStream jniRecv = new DataInputStream(
					jniClient.getInputStream());

			LogUtil.info(this.getClass(), "jni rtsp start Option empty....");

			LogUtil.info(this.getClass(), "jni rtsp start Describe");
			byte[] describeBuffer = new byte[4096];
			// One read of up to 4096 bytes is taken as the whole request; its text is used only to
			// extract the CSeq.
			jniRecv.read(describeBuffer);
			String describeRequest = new String(describeBuffer);
			LogUtil.info(this.getClass(), "Describe jni_request \n"
					+ describeRequest);

			LogUtil.info(this.getClass(), "java rtsp start Describe");
			rtspSendCommand(new DescribeRequest(session));
			DescribeResponse describeResponse = new DescribeResponse(rtspReadResponse());
			describeResponse.parseResponse(session);
			LogUtil.info(this.getClass(), describeResponse.toString());
			session.getRtspResponses().put("DESCRIBE", describeResponse);
			// The remote DESCRIBE reply is rewritten with the local request's CSeq so the player
			// can match it to its own request.
			String info = describeResponse.getForServerInfo(getResponseSeqid(describeRequest), session);
			LogUtil.info(this.getClass(), "Describe jni_response \n" + info);

			LogUtil.info(this.getClass(), "=====Describe=======info==========length==" + info.length());
			jniSend.write(info.getBytes());

			sendMessage(212);

			LogUtil.info(this.getClass(), "jni rtsp start Setup");
			byte[] setupBuffer = new byte[4096];
			jniRecv.read(setupBuffer);
			String request = new String(setupBuffer);
			LogUtil.info(this.getClass(), "Setup jni_request \n" + request);

			LogUtil.info(this.getClass(), "java rtsp start Setup");
			rtspSendCommand(new SetupRequest_rtpOverTcp(session));
			SetupResponse_rtpOverTcp setupResponse = new SetupResponse_rtpOverTcp(rtspReadResponse());
			setupResponse.parseResponse(session);

			LogUtil.info(this.getClass(), setupResponse.toString());
			session.getRtspResponses().put("SETUP", setupResponse);
			info = setupResponse.getForServerInfo(getResponseSeqid(request),session);
			LogUtil.info(this.getClass(), "JNI Setup response=>\n" + info);
			jniSend.writeBytes(info);

			sendMessage(213);

			// Handles further SETUP requests, such as one per extra track. The first read without
			// "SETUP" is taken as the PLAY request and flagged so it is not read again. The
			// counter is compared before it is incremented (0, 1, 2 pass, 3 breaks), so at most
			// three SETUP2 exchanges happen.
			boolean playRequestRead = false;
			int setup_counter = 0;
			int setup_configer = 2;
			do {
				byte[] nextBuffer = new byte[4096];
				jniRecv.read(nextBuffer);
				request = new String(nextBuffer);
				if (request.indexOf("SETUP") == -1) {
					playRequestRead = true;
					break;
				}
				if ((setup_counter++) > setup_configer)
					break;

				LogUtil.info(this.getClass(), "Setup2 jni_request \n" + request);

				LogUtil.info(this.getClass(), "java rtsp start Setup2");
				rtspSendCommand(new Setup2Request_rtpOverTcp(session));
				Setup2Response_rtpOverTcp setup2Response = new Setup2Response_rtpOverTcp(rtspReadResponse());
				setup2Response.parseResponse(session);
				LogUtil.info(this.getClass(), setup2Response.toString());
				session.getRtspResponses().put("SETUP2", setup2Response);
				info = setup2Response.getForServerInfo(
						getResponseSeqid(request), session);
				LogUtil.info(this.getClass(), "JNI Setup response=>\n" + info);
				jniSend.writeBytes(info);

				sendMessage(219);

			} while (true);

			LogUtil.info(this.getClass(), "jni rtsp start Play");
			// A second read is needed only when the loop ended on the SETUP limit rather than on a
			// non-SETUP request.
			if (!playRequestRead) {
				byte[] playBuffer = new byte[4096];
				jniRecv.read(playBuffer);
				request = new String(playBuffer);
			}
			LogUtil.info(this.getClass(), "Play jni_request \n" + request);

			String jniPlayResponse = null;
			// For the "IMAGIA" CPU type the PLAY reply carries Range and RTP-Info, built from the
			// local host address, the JNI port, the track info and the current epoch seconds.
			// Other types get a Date header instead.
			if (session.getDataSource().getCpuType().equals("IMAGIA")) {
				{
					jniPlayResponse = "RTSP/1.0 200 OK\r\n"
							+ "Server: streamserver RTSP\r\n"
							+ "CSeq: {1}\r\n" + "Session: {2}\r\n"
							+ "Range: npt=0.000-\r\n"
							+ "RTP-Info: url={3}/{4};seq=16376;rtptime={5}\r\n"
							+ "\r\n";
					jniPlayResponse = jniPlayResponse.replace("{1}", getResponseSeqid(request) + "");
					jniPlayResponse = jniPlayResponse.replace("{2}",
							session.getSessionid());
					jniPlayResponse = jniPlayResponse.replace("{3}", "rtsp://"+ InetAddress.getLocalHost().getHostAddress() + ":"+ this.session.getJniRtspPort() + "/live");
					jniPlayResponse = jniPlayResponse.replace("{4}", "" + session.getTrackInfo());
					jniPlayResponse = jniPlayResponse.replace("{5}",""+ new Date().getTime() / 1000);
				}

			} else {
				jniPlayResponse = "RTSP/1.0 200 OK\r\n"
						+ "Server: streamserver RTSP\r\n" + "CSeq: {1}\r\n"
						+ "Date: {2}\r\n" + "Session: {3}\r\n" + "\r\n";
				jniPlayResponse = jniPlayResponse.replace("{1}", getResponseSeqid(request) + "");
				// US-locale names in GMT, as the RTSP Date header format uses.
				SimpleDateFormat fmt = new SimpleDateFormat(
						"E dd MMM yyyy HH:mm:ss zzz",
						new DateFormatSymbols(Locale.US));
				fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
				jniPlayResponse = jniPlayResponse.replace("{2}",
						fmt.format(new Date()));
				jniPlayResponse = jniPlayResponse.replace("{3}",
						session.getSessionid());
			}

			jniSend.writeBytes(jniPlayResponse);
			LogUtil.info(this.getClass(), "jniPlayResponse" + "\n"
					+ jniPlayResponse);
			// Polls isPrepared once a second, counting an exception like false. With a timeout
			// constant N, the loop returns with 521 once time reaches N+1.
			int time = 0;
			while (true) {
				try {
					LogUtil.info(this.getClass(), time + "play.isPrepared()=>" + player.isPrepared());
					if (player.isPrepared()) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (time > TimeConstant.jni_prepared_timeout_configer) {
					// 超时
					LogUtil.info(this.getClass(), "play.isPrepared()=>time out");
					sendMessage(521);
					return;
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				time++;
			}
			LogUtil.info(this.getClass(), "java rtsp start Play");
			// Remote PLAY is sent only after the player is prepared, so frames start flowing once
			// it can consume them.
			rtspSendCommand(new PlayRequest(session));
			PlayResponse playResponse = new PlayResponse(rtspReadResponse());
			playResponse.parseResponse(session);
			LogUtil.info(this.getClass(), playResponse.toString());
			session.getRtspResponses().put("PLAY", playResponse);
			sendMessage(214);
			VoicePlay.getInstance().inits();
			try {
				// 包头
				int headerlen = 4;
				int headneedreadlen = 0;
				int bodyneedreadlen = 0;// 需要读取的长度，
				int headcachelen = 0;
				int headyreadedlen = 0;
				int bodycachelen = 0;
				int bodyreadedlen = 0;
				byte[] header = null;
				byte[] bodyer = null;
				byte[] temp = null;
				int slen = 0;
				// 转发 RTP over TCP 数据包：4 字节头（后两字节为包体长度）+ 包体
				while (true) {
					header = new byte[headerlen];
					headneedreadlen = headcachelen = headerlen;
					headyreadedlen = 0;
					// Read repeatedly until all four header bytes arrive, since read may return
					// fewer. A -1 at end of stream makes arraycopy throw, which ends the loop
					// through the catch.
					do {
						temp = new byte[headcachelen];
						slen = socket.getInputStream().read(temp);
						System.arraycopy(temp, 0, header, headyreadedlen, slen);
						headyreadedlen = headyreadedlen + slen;
						headcachelen = headneedreadlen - headyreadedlen;
					} while (headyreadedlen < headneedreadlen&& headcachelen > 0);
					jniSend.write(header, 0, headneedreadlen);
					// Big-endian length from bytes 2 and 3; for example, 0x01 and 0x2C give 256 +
					// 44 = 300 body bytes.
					bodyneedreadlen = ((header[2] & 0xff) << 8) + (header[3] & 0xff);
					bodycachelen = bodyneedreadlen;
					bodyreadedlen = 0;
					bodyer = new byte[bodyneedreadlen];
					// For a zero-length body only the header has been forwarded, and the loop
					// moves on to the next frame.
					if (bodycachelen > 0) {
						do {
							temp = new byte[bodycachelen];
							slen = socket.getInputStream().read(temp);
							System.arraycopy(temp, 0, bodyer, bodyreadedlen,slen);
							bodyreadedlen = bodyreadedlen + slen;
							bodycachelen = bodyneedreadlen - bodyreadedlen;
						} while (bodyreadedlen < bodyneedreadlen&& bodycachelen > 0);
						jniSend.write(bodyer, 0, bodyneedreadlen);

						if ((header[1] & 0xff) == 2 && bodyneedreadlen >= 12) {
							byte[] playload = new byte[bodyneedreadlen - 12];
							System.arraycopy(bodyer, 11, playload, 0,playload.length);
						}
					} else {
						LogUtil.info(this.getClass(), "error");
					}
				}

			} catch (Exception e) {
				LogUtil.info(this.getClass(),"===================================RTP包接收ERROR=========================================");
				e.printStackTrace();
				// A 20-second read silence from the server gives 520. Other errors give 500, with
				// the exception text appended to the message only when the log level is not
				// RELEASE.
				if (e instanceof SocketTimeoutException) {
					sendMessage(520);
				} else {
					if (threadRunStatus) {
						sendMessage(500, LogUtil.LEVEL.getValue() == LogUtil.LOG_LEVEL.RELEASE.getValue() ?
								"" : ",详:" + e.getMessage()
										);
					}
				}
			}
		} catch (Exception e) {
			if (e instanceof SocketTimeoutException) {
				// A timeout during the handshake, before streaming starts, is reported as 523
				// instead.
				sendMessage(523);
			} else {
				if (threadRunStatus) {
					sendMessage(500, LogUtil.LEVEL.getValue() == LogUtil.LOG_LEVEL.RELEASE.getValue() ?
							 ""  : 
							",详:" + e.getMessage()
							);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * rtsp 初始化
	 * 
	 * @throws Exception
	 */
	private void rtspInits() throws Exception {
		try {

			// Success posts 210; any failure, including a connect timeout, is handed to
			// switchRtspServer instead of being thrown.
			socket = new Socket();
			InetSocketAddress remoteAddr = new InetSocketAddress(ip, port);
			socket.connect(remoteAddr, 20000);
			socket.setSoTimeout(20000);
			session.setRemoteAddress(remoteAddr);
			sendMessage(210);
			LogUtil.info(this.getClass(),remoteAddr.getAddress().getHostAddress()+" SUCCESS");
		} catch (Exception e) {
			switchRtspServer();
		}

	}
	
	/**
	 * 连接备用服务
	 * 
	 * @throws Exception
	 */
	private void switchRtspServer() throws Exception {
		LogUtil.info(this.getClass(),"called switchRtspServer");
		InetSocketAddress[] rtspServers = session.getDataSource().getRtspServers();
		if (rtspServers != null) {
			boolean findServer = false;
			// Tries each alternate in order. The first that connects replaces ip, port and the
			// session's remote address, and the data source URL is rewritten to that host and
			// port.
			for (int index = 0; index < rtspServers.length; index++) {
				try {
					socket = new Socket();
					socket.connect(rtspServers[index], 20000);
					socket.setSoTimeout(20000);
					this.ip=rtspServers[index].getAddress().getHostAddress();
					session.setRemoteAddress(rtspServers[index]);
					port=rtspServers[index].getPort();
					String url=session.getDataSource().getRtspUrl();
					url=MediaServerUtil.replaceIpPortForRtsp(url,ip,port);
					session.getDataSource().setRtspUrl(url);
					findServer=true;
					sendMessage(240);
					LogUtil.info(this.getClass(),"called switchRtspServer:" + rtspServers[index].getAddress().getHostAddress() + " url:" + url);
					break;
				} catch (Exception e) {
					continue;
				}
			}
			// Posts 510 and returns normally, leaving run to notice that the socket is not
			// connected.
			if (!findServer) {
				sendMessage(510);
			}
		} else {
			sendMessage(510);
		}

	}

	/**
	 * 发送命令
	 * 
	 * @throws Exception
	 */
	private void rtspSendCommand(CommandRequest cmd) throws Exception {
			LogUtil.info(this.getClass(), cmd.getCommand());
			byte[] out = cmd.getCommandBytes();
			socket.getOutputStream().write(out);
	}

	/**
	 * 读取反馈数据
	 * 
	 * @throws Exception
	 */
	private String rtspReadResponse() throws Exception {
		// 读出一个完整的应答, 服务器关闭连接时抛出
		byte[] reply = CommandResponse.read(socket.getInputStream());
		System.out.println("读取到的RTSP:" + new String(reply));
		return new String(reply);
	}

	// 这里要小心不要在这里阻塞。
	private void rtspSendStopCommand() {
		try {
			// Failure is only logged so that shutdown continues; the socket may be null or already
			// broken here.
			rtspSendCommand(new TeardownRequest(session));
			LogUtil.info(this.getClass(), "rtspSendStopCommand OK ");
		} catch (Exception e) {
			LogUtil.info(this.getClass(), "rtspSendStopCommand error ");
		}
	}
	/**
	 * May be null before run connects, and it is replaced if an alternate server is used.
	 */
	public Socket getRtspSocket(){
		return socket;
	}
	/**
	 * 发消息给UI
	 */
	private void sendMessage(int status) {
		// Messages are dropped once stopService has cleared the flag, or when no callback was
		// given.
		if (threadRunStatus) {
			if(callback!=null){
				LogUtil.info(this.getClass(), PlayInfo.getInfo(status));
				Message msg=new Message();
				msg.getData().putString("INFO", PlayInfo.getInfo(status));
				msg.what=status;
				callback.sendMessage(msg);
			}
		}
	}
	/**
	 * 发消息给UI
	 */
	private void sendMessage(int status,String info) {
		if (threadRunStatus) {
			if(callback!=null){
				// The status text's "{1}" placeholder takes the detail string, which is empty in
				// RELEASE builds.
				String text=PlayInfo.getInfo(status).replace("{1}", info);
				LogUtil.info(this.getClass(), text);
				Message msg=new Message();
				msg.getData().putString("INFO", text);
				msg.what=status;
				callback.sendMessage(msg);
			}
		}
	}
	// 从请求文本中取出 CSeq 序号，取不到时返回 0
	private int getResponseSeqid(String request){
		// m.find returns the first "CSeq: n", so a request containing "CSeq: 3" gives 3.
		Pattern pattern = Pattern.compile(".*CSeq: (\\d+)");
		Matcher m = pattern.matcher(request);
		int cseq=0;
		if(m.find()){
			 cseq=Integer.parseInt(m.group(1));
		}
		return cseq;
	}
	
}
