/*
 * Runs an RTSP exchange by hand over one TCP socket on a background thread: connect, OPTIONS,
 * DESCRIBE, SETUP, then start an RtpClient and send PLAY, logging each reply. A Session built from
 * the stored URL carries state from step to step, and SETUP's reply fills it before RtpClient and
 * PLAY read it. onStop stops the RtpClient if one was started and closes the socket.
 */
package com.zentalix.rock.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.selvelia.player.SelveliaPlayer;
import com.selvelia.player.PlayerCtrl;
import com.zentalix.rock.client.overudp.RtpClient;
import com.zentalix.rock.rtsp.cmd.udp.CommandRequest;
import com.zentalix.rock.rtsp.cmd.udp.CommandResponse;
import com.zentalix.rock.rtsp.cmd.udp.DescribeRequest;
import com.zentalix.rock.rtsp.cmd.udp.OptionRequest;
import com.zentalix.rock.rtsp.cmd.udp.PlayRequest;
import com.zentalix.rock.rtsp.cmd.udp.Session;
import com.zentalix.rock.rtsp.cmd.udp.SetupRequest;
import com.zentalix.rock.rtsp.cmd.udp.SetupResponse;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.rock.vo.DataSource;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;

import java.net.InetSocketAddress;
import java.net.Socket;

public class RtspActivity extends Activity {
	SelveliaPlayer player;
	PlayerCtrl playerCtrl;
	String url;
	int type = 2;
	boolean streamUsingTCP = false;// 连接方式
	Session session;
	RtpClient rtpClient ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		url = PreferenceManager.getDefaultSharedPreferences(this).getString(PlayerActivity.K_RTSP_URL, "rtsp://203.0.113.13:554/203.0.113.10_35_900001000001.sdp");

		// The connection and its blocking reads may not run on the UI thread.
		new Thread() {
			@Override
			public void run() {
			/**** 1. OPTION REQUEST  ****/
			try {
				// Must come first, because it connects the socket that Session takes its remote
				// address from and that every command and reply uses.
				rtspInits();
				DataSource ds = new DataSource();
				ds.setCpuType("");
				ds.setPassword("");
				ds.setUsername("");
				ds.setCh(0);
				ds.setRtspUrl(url);
				ds.setStreamUsingTCP(streamUsingTCP);
				session =new Session(ds);
				session.setRemoteAddress((InetSocketAddress) socket.getRemoteSocketAddress());
				rtspSendCommand(new OptionRequest(session));
				byte[] optionsReply =new byte[4096];
				// A single read returns whatever bytes have arrived, up to 4096, so a reply split
				// across packets is logged only in part, and the unused bytes stay zero.
				socket.getInputStream().read(optionsReply);
				LogUtil.info(RtspActivity.class, new String(optionsReply));

					/**** 2. describe REQUEST ****/
					rtspSendCommand(new DescribeRequest(session));
					// the whole reply, however many reads its description takes
					byte[] describeReply =CommandResponse.read(socket.getInputStream());
					LogUtil.info(RtspActivity.class, new String(describeReply));
			
					/**** 3. SETUP REQUEST ****/
					rtspSendCommand(new SetupRequest(session));
					byte[] setupReply =new byte[4096];
					// Same single read; the trim applied before SetupResponse also drops the
					// trailing zero bytes, since String.trim removes every leading and trailing
					// character up to U+0020.
					socket.getInputStream().read(setupReply);
					LogUtil.info(RtspActivity.class, new String(setupReply));
					// the session id and server ports of the reply, for the RTP client and PLAY
					new SetupResponse(new String(setupReply).trim()).parseResponse(session);
				// Built only after SETUP has filled the session, and started before PLAY is sent.
				rtpClient =new RtpClient(session);
				rtpClient.startService(new CallBack() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						System.out.println("msg:"+msg.what);
					}
				});
					/**** 4. PLAY REQUEST ****/
					rtspSendCommand(new PlayRequest(session));
					byte[] playReply =new byte[4096];
					socket.getInputStream().read(playReply);
					LogUtil.info(RtspActivity.class, new String(playReply));

			} catch (Exception e) {
				// A failure in any step, including a 20-second read timeout, lands here and ends
				// the exchange; later steps do not run and the UI is not told.
				e.printStackTrace();
			}
			}
		}.start();
	}

	private Socket socket;

	private void rtspInits() throws Exception {

			try {
				socket =new Socket();
				InetSocketAddress remoteAddr =new InetSocketAddress(MediaServerUtil.getRtspIpForUrl(url), MediaServerUtil.getRtspPortForUrl(url));
				// 20000 ms applies to the connect and, through setSoTimeout, to each later read,
				// after which read throws SocketTimeoutException.
				socket.connect(remoteAddr,20000);
				socket.setSoTimeout(20000);

				LogUtil.info(this.getClass(), remoteAddr.getAddress().getHostAddress() + " SUCCESS");
			} catch (Exception e) {
				e.printStackTrace();
				// Rethrown so the caller's catch stops the exchange before any command is sent.
				throw e;
			}

	}

	private void rtspSendCommand(CommandRequest command) throws Exception {
		LogUtil.info(this.getClass(),command.getCommand());
		byte[] out = command.getCommandBytes();
		// Bytes pass through the platform charset both ways. Whatever follows the last CRLF is
		// cut. Text with no CRLF gives lastIndexOf -1, so only its first character is sent.
		String cmd =new String(out);
		// keep everything up to and including the last line break
		cmd=cmd.substring(0,cmd.lastIndexOf("\r\n")+2);
		socket.getOutputStream().write(cmd.getBytes());

	}

	@Override
	protected void onStop() {
		super.onStop();
		if(rtpClient!=null){
			rtpClient.stopService();
		}
		try {
			// Closing makes a read blocked on the handshake thread throw, which ends that thread.
			// The empty catch also swallows the NullPointerException when onStop runs before
			// rtspInits has created the socket.
			socket.close();
		} catch (Exception e) {
		}
	}
}
