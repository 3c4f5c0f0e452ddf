package com.zentalix.rock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.selvelia.player.PlayerCtrl;
import com.selvelia.player.SelveliaPlayer;
import com.zentalix.rock.client.overudp.RtpPkt;
import com.zentalix.rock.client.overudp.RtspClient_rtpOverUdp;
import com.zentalix.rock.rtsp.cmd.udp.DescribeResponse;
import com.zentalix.rock.rtsp.cmd.udp.Session;
import com.zentalix.rock.rtsp.cmd.udp.SetupResponse;
import com.zentalix.rock.rtsp.cmd.udp.SetupResponse_rtpOverTcp;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.rock.vo.DataSource;

import java.net.InetAddress;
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

	private final List<Integer> codes = new CopyOnWriteArrayList<>();
	private final CallBack callback = new CallBack() {
		@Override
		public void handleMessage(Message msg) {
			codes.add(msg.what);
		}
	};

	private static DataSource source(String url, boolean tcp) {
		DataSource ds = new DataSource();
		ds.setCpuType("");
		ds.setRtspUrl(url);
		ds.setStreamUsingTCP(tcp);
		return ds;
	}

	@Test
	public void playerCtrlPlaysOverTcpFromTheUrlsPort() throws Exception {
		TestServers.rtsp(5554);
		SelveliaPlayer player = new SelveliaPlayer(Robolectric.buildActivity(Activity.class).setup().get());
		ShadowSelveliaPlayer shadow = Shadow.extract(player);
		PlayerCtrl ctrl = new PlayerCtrl(player, callback);
		ctrl.initsVedioLoadProgress(false);
		ctrl.startPlay(source("rtsp://127.0.0.1:5554/live.sdp", true));

		TestServers.await(() -> shadow.getFrameCount() > 0);
		assertEquals(5554, ctrl.getRtspSocket().getPort());
		ctrl.stopVideo();
		assertTrue(ctrl.getRtspSocket().isClosed());
	}

	@Test
	public void repliesToThePlayerCarryItsCseqPortsAndSession() throws Exception {
		Session session = new Session(source("rtsp://127.0.0.1:554/live.sdp", false));
		new SetupResponse("RTSP/1.0 200 OK\r\nCSeq: 3\r\nTransport: RTP/AVP;unicast;client_port=1-2;"
				+ "server_port=6970-6971\r\nSession: abc123;timeout=60\r\n\r\n").parseResponse(session);
		session.setJniRtpPort(5000);
		session.setJniRtcpPort(5001);
		assertEquals(6970, session.getServerRtpPort());
		String setup = new SetupResponse("").getForServerInfo(7, session);
		assertTrue(setup.contains("CSeq: 7\r\n"));
		assertTrue(setup.contains("Session: abc123\r\n"));
		assertTrue(setup.contains("client_port=5000-5001;server_port=" + session.getClientRtpPort() + "-"
				+ session.getClientRtcpPort()));
		assertTrue(new SetupResponse_rtpOverTcp("").getForServerInfo(4, session).contains("interleaved=0-1"));

		String sdp = "v=0\r\nm=video 0 RTP/AVP 26\r\na=control:stream=0\r\n";
		DescribeResponse describe = new DescribeResponse("RTSP/1.0 200 OK\r\nCSeq: 2\r\nContent-Length: "
				+ sdp.length() + "\r\n\r\n" + sdp);
		describe.parseResponse(session);
		assertEquals("stream=0", session.getTrackInfo());
		String reply = describe.getForServerInfo(2, session);
		assertTrue(reply.startsWith("RTSP/1.0 200 OK\r\nCSeq: 2\r\n"));
		assertTrue(reply.contains("a=control:rtsp://" + InetAddress.getLocalHost().getHostAddress() + ":"
				+ session.getJniRtspPort() + "/live/stream=0\r\n"));

		assertThrows(Exception.class, () -> new SetupResponse("RTSP/1.0 454 Session Not Found\r\n\r\n")
				.parseResponse(session));
	}

	@Test
	public void rtpPacketsAreCheckedBeforeForwarding() throws Exception {
		byte[] rtp = new byte[20];
		rtp[0] = (byte) 0x80;
		new RtpPkt(rtp, rtp.length).parseRtpPacket();
		byte[] hello = "hello rtp , hello rtsp".getBytes();
		assertThrows(Exception.class, () -> new RtpPkt(hello, hello.length).parseRtpPacket());
		assertThrows(Exception.class, () -> new RtpPkt(rtp, 8).parseRtpPacket());
	}

	@Test
	public void unreachableServerGives510() throws Exception {
		RtspClient_rtpOverUdp client = new RtspClient_rtpOverUdp(new Session(source("rtsp://127.0.0.1:1/live.sdp", false)));
		client.startService(null, callback);
		TestServers.await(() -> codes.contains(510));
		client.stopService();
	}
}
