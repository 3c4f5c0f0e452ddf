/*
 * Checks the RTSP relay clients. They connect to a camera's RTSP server and open a local port, the
 * session's JniRtspPort, that a player talks to. A small camera built on ServerSocket answers each
 * request with a scripted reply and can split a reply with pauses to force partial reads; the
 * tests then act as the player on the relay's port. Other tests build setup and describe replies
 * straight from a Session, check RTP packet validation, play through PlayerCtrl over TCP, and
 * confirm the failure codes sent through the CallBack.
 */
package com.zentalix.rock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.selvelia.player.PlayerCtrl;
import com.selvelia.player.SelveliaPlayer;
import com.zentalix.rock.client.overtcp.RtspClient_rtpOverTcp;
import com.zentalix.rock.client.overudp.RtpPkt;
import com.zentalix.rock.client.overudp.RtspClient_rtpOverUdp;
import com.zentalix.rock.rtsp.cmd.udp.DescribeResponse;
import com.zentalix.rock.rtsp.cmd.udp.Session;
import com.zentalix.rock.rtsp.cmd.udp.SetupResponse;
import com.zentalix.rock.rtsp.cmd.udp.SetupResponse_rtpOverTcp;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.rock.vo.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import stubs.TestServers;
import stubs.player.ShadowSelveliaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RelayTest {

	/**
	 * The relay may report from its own threads while the test polls, so the list must be safe for
	 * concurrent reads and writes.
	 */
	private final List<Integer> codes = new CopyOnWriteArrayList<>();
	private final CallBack callback = new CallBack() {
		@Override
		public void handleMessage(Message msg) {
			codes.add(msg.what);
		}
	};

	/**
	 * Builds a source with an empty CPU type, where tcp selects RTP over TCP instead of UDP.
	 */
	private static DataSource source(String url, boolean tcp) {
		DataSource ds = new DataSource();
		ds.setCpuType("");
		ds.setRtspUrl(url);
		ds.setStreamUsingTCP(tcp);
		return ds;
	}

	/** A relay over UDP or TCP that the test starts and stops, and that gives its player the session's port. */
	private interface Relay {
		void stop();
	}

	/**
	 * Both clients take the session, a null first argument and the shared callback. The returned
	 * Relay exposes only stopService, so the tests treat both transports alike.
	 */
	private Relay relay(Session session, boolean tcp) {
		if (tcp) {
			RtspClient_rtpOverTcp client = new RtspClient_rtpOverTcp(session);
			client.startService(null, callback);
			return client::stopService;
		}
		RtspClient_rtpOverUdp client = new RtspClient_rtpOverUdp(session);
		client.startService(null, callback);
		return client::stopService;
	}

	/** Reads one RTSP message: the head up to the blank line, then its Content-Length body. */
	private static String message(InputStream in) throws Exception {
		// Reads one byte at a time so that nothing past the message is taken from the stream. A
		// stream that ends before the blank line throws EOFException carrying what was read.
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
			int b = in.read();
			if (b == -1) {
				throw new java.io.EOFException(head.toString("UTF-8"));
			}
			head.write(b);
		}
		String text = head.toString("UTF-8");
		int at = text.indexOf("Content-Length: ");
		if (at != -1) {
			// 16 is the length of "Content-Length: ", and the number ends at the next CRLF.
			// readFully waits for every byte, so a body that arrives in parts is still read whole.
			byte[] body = new byte[Integer.parseInt(text.substring(at + 16, text.indexOf("\r\n", at)))];
			new DataInputStream(in).readFully(body);
			text += new String(body, StandardCharsets.UTF_8);
		}
		return text;
	}

	/** Where a camera's reply pauses for 300 ms, so that it arrives in two parts. */
	private static final String PAUSE = "<pause>";

	/**
	 * A camera server on a free port: each request it reads gets the next reply; a null reply closes
	 * the connection.
	 */
	private static ServerSocket camera(String... replies) throws Exception {
		// Only one connection is ever accepted, and the caller reads the chosen port with
		// getLocalPort.
		ServerSocket server = new ServerSocket(0);
		Thread t = new Thread(() -> {
			try (Socket s = server.accept()) {
				for (String reply : replies) {
					// Each reply answers one full request, and the request's content is ignored.
					message(s.getInputStream());
					if (reply == null) {
						return;
					}
					// Every part is followed by a 300 ms sleep, so the client sees a split reply
					// in separate reads.
					for (String part : reply.split(PAUSE)) {
						s.getOutputStream().write(part.getBytes(StandardCharsets.UTF_8));
						Thread.sleep(300);
					}
				}
				// After the scripted replies the server keeps reading until the client closes, so
				// it never drops a connection the relay still uses.
				while (s.getInputStream().read() != -1) {
				}
			} catch (Exception e) {
			}
		});
		// Daemon, so that a thread still blocked in accept does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return server;
	}

	private static final String OPTIONS_OK = "RTSP/1.0 200 OK\r\nCSeq: 1\r\nPublic: DESCRIBE, SETUP, PLAY, TEARDOWN\r\n\r\n";

	@Test
	public void thePlayerGetsTheWholeDescriptionAndIsClosedAtStop() throws Exception {
		// One hundred padding lines and a non-ASCII session name make the description long and
		// multi-byte, and PAUSE before the last line makes the body arrive in two parts.
		StringBuilder sdp = new StringBuilder("v=0\r\ns=停车场\r\n");
		for (int i = 0; i < 100; i++) {
			sdp.append("a=x-note:").append(i).append(" ..................................................\r\n");
		}
		sdp.append("m=video 0 RTP/AVP 26\r\n" + PAUSE + "a=control:stream=0\r\n");
		// Content-Length counts UTF-8 bytes with PAUSE removed, which matches what the server
		// actually writes.
		String describe = "RTSP/1.0 200 OK\r\nCSeq: 2\r\nContent-Type: application/sdp\r\nContent-Length: "
				+ sdp.toString().replace(PAUSE, "").getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + sdp;
		// The same checks run once over UDP and once over TCP.
		for (boolean tcp : new boolean[] { false, true }) {
			try (ServerSocket camera = camera(OPTIONS_OK, describe)) {
				Session session = new Session(source("rtsp://127.0.0.1:" + camera.getLocalPort() + "/live.sdp", tcp));
				Relay relay = relay(session, tcp);
				// The relay opens its player port asynchronously, so the connection is retried
				// until it succeeds.
				Socket player = TestServers.await(() -> {
					try {
						return new Socket("127.0.0.1", session.getJniRtspPort());
					} catch (Exception e) {
						return null;
					}
				});
				player.setSoTimeout(5000);
				player.getOutputStream().write("DESCRIBE rtsp://127.0.0.1/live RTSP/1.0\r\nCSeq: 2\r\n\r\n".getBytes());
				String reply = message(player.getInputStream());
				// The non-ASCII name must arrive intact, and the control line must be rewritten to
				// end in /live/stream=0.
				assertTrue(reply, reply.contains("\r\ns=停车场\r\n"));
				assertTrue(reply, reply.endsWith("/live/stream=0\r\n"));
				relay.stop();
				// Stopping the relay must close the player's connection, so the read returns end
				// of stream.
				assertEquals(-1, player.getInputStream().read());
			}
		}
	}

	@Test
	public void aServerThatHangsUpOrAStopBeforeTheListenerEndTheRelay() throws Exception {
		for (boolean tcp : new boolean[] { false, true }) {
			codes.clear();
			// A null reply makes the server close right after the first request, and the relay
			// then reports 500.
			try (ServerSocket camera = camera((String) null)) {
				Relay relay = relay(new Session(source("rtsp://127.0.0.1:" + camera.getLocalPort() + "/live.sdp", tcp)), tcp);
				TestServers.await(() -> codes.contains(500));
				relay.stop();
			}
			try (ServerSocket camera = camera(OPTIONS_OK)) {
				Session session = new Session(source("rtsp://127.0.0.1:" + camera.getLocalPort() + "/live.sdp", tcp));
				// A stop issued right after the start, before the player listener is up, must
				// still hold: a second later nothing accepts on the session's port.
				relay(session, tcp).stop();
				Thread.sleep(1000);
				assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", session.getJniRtspPort()).close());
			}
		}
	}

	@Test
	public void playerCtrlPlaysOverTcpFromTheUrlsPort() throws Exception {
		// The URL below names port 5554, and the test checks that the RTSP socket uses that port.
		TestServers.rtsp(5554);
		SelveliaPlayer player = new SelveliaPlayer(Robolectric.buildActivity(Activity.class).setup().get());
		ShadowSelveliaPlayer shadow = Shadow.extract(player);
		PlayerCtrl ctrl = new PlayerCtrl(player, callback);
		ctrl.initsVedioLoadProgress(false);
		ctrl.startPlay(source("rtsp://127.0.0.1:5554/live.sdp", true));

		// A frame count above zero on the shadow player shows that data flowed end to end.
		TestServers.await(() -> shadow.getFrameCount() > 0);
		assertEquals(5554, ctrl.getRtspSocket().getPort());
		ctrl.stopVideo();
		// stopVideo must close the RTSP socket itself.
		assertTrue(ctrl.getRtspSocket().isClosed());
	}

	@Test
	public void repliesToThePlayerCarryItsCseqPortsAndSession() throws Exception {
		Session session = new Session(source("rtsp://127.0.0.1:554/live.sdp", false));
		// Parses server ports 6970-6971 and the session id. The ;timeout part must be dropped,
		// since the reply built for the player carries Session: abc123 alone.
		new SetupResponse("RTSP/1.0 200 OK\r\nCSeq: 3\r\nTransport: RTP/AVP;unicast;client_port=1-2;"
				+ "server_port=6970-6971\r\nSession: abc123;timeout=60\r\n\r\n").parseResponse(session);
		session.setJniRtpPort(5000);
		session.setJniRtcpPort(5001);
		assertEquals(6970, session.getServerRtpPort());
		String setup = new SetupResponse("").getForServerInfo(7, session);
		assertTrue(setup.contains("CSeq: 7\r\n"));
		assertTrue(setup.contains("Session: abc123\r\n"));
		// In the reply to the player, client_port holds the player-side ports set on the session
		// and server_port holds the session's client ports.
		assertTrue(setup.contains("client_port=5000-5001;server_port=" + session.getClientRtpPort() + "-"
				+ session.getClientRtcpPort()));
		// Over TCP the reply names interleaved channels 0-1 instead of ports.
		assertTrue(new SetupResponse_rtpOverTcp("").getForServerInfo(4, session).contains("interleaved=0-1"));

		String sdp = "v=0\r\nm=video 0 RTP/AVP 26\r\na=control:stream=0\r\n";
		DescribeResponse describe = new DescribeResponse("RTSP/1.0 200 OK\r\nCSeq: 2\r\nContent-Length: "
				+ sdp.length() + "\r\n\r\n" + sdp);
		describe.parseResponse(session);
		// The track comes from the a=control line.
		assertEquals("stream=0", session.getTrackInfo());
		String reply = describe.getForServerInfo(2, session);
		assertTrue(reply.startsWith("RTSP/1.0 200 OK\r\nCSeq: 2\r\n"));
		// The control attribute is rewritten to this host's address and the relay's player port.
		assertTrue(reply.contains("a=control:rtsp://" + InetAddress.getLocalHost().getHostAddress() + ":"
				+ session.getJniRtspPort() + "/live/stream=0\r\n"));

		// A status other than 200 makes parseResponse throw.
		assertThrows(Exception.class, () -> new SetupResponse("RTSP/1.0 454 Session Not Found\r\n\r\n")
				.parseResponse(session));
	}

	@Test
	public void rtpPacketsAreCheckedBeforeForwarding() throws Exception {
		// Twenty bytes whose first byte is 0x80 (RTP version 2) pass. Plain text fails, and so
		// does a length of 8, which is shorter than the 12-byte fixed RTP header.
		byte[] rtp = new byte[20];
		rtp[0] = (byte) 0x80;
		new RtpPkt(rtp, rtp.length).parseRtpPacket();
		byte[] hello = "hello rtp , hello rtsp".getBytes();
		assertThrows(Exception.class, () -> new RtpPkt(hello, hello.length).parseRtpPacket());
		assertThrows(Exception.class, () -> new RtpPkt(rtp, 8).parseRtpPacket());
	}

	@Test
	public void unreachableServerGives510() throws Exception {
		// Port 1 refuses the connection, which is reported as 510 through the callback.
		RtspClient_rtpOverUdp client = new RtspClient_rtpOverUdp(new Session(source("rtsp://127.0.0.1:1/live.sdp", false)));
		client.startService(null, callback);
		TestServers.await(() -> codes.contains(510));
		client.stopService();
	}
}
