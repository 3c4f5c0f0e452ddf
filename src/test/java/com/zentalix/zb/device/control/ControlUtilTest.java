/*
 * Checks how ControlUtil sends camera commands: as NDISP requests over an RTSP socket, or over
 * HTTP to the platform server. The static usePtzRtsp and enablePtz flags choose the path. The
 * device address, id and channel come from the stream URL's file name. The flags are static and
 * shared, so each test sets both before it sends.
 */
package com.zentalix.zb.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zentalix.zb.ndsip.RtspReq4Ndisp;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.TestServers;
import stubs.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ControlUtilTest {

	/**
	 * The file name holds the device IP, port, id and channel, and the RTSP requests repeat them
	 * as headers.
	 */
	private static final String URL = "rtsp://127.0.0.1:554/127.0.0.1_8080_1001_2.sdp";

	/** What arrived at the far end of the socket until it holds every expected piece (at most 5 s). */
	private static String read(Socket far, String... expected) throws Exception {
		StringBuilder text = new StringBuilder();
		// A 200 ms timeout lets the loop recheck the pieces and the 5 s deadline; a read that
		// times out adds nothing.
		far.setSoTimeout(200);
		InputStream in = far.getInputStream();
		byte[] buf = new byte[4096];
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			boolean all = true;
			for (String e : expected) {
				all &= text.indexOf(e) != -1;
			}
			if (all) {
				return text.toString();
			}
			try {
				int n = in.read(buf);
				// max(n, 0) keeps an end-of-stream -1 from becoming a negative length.
				text.append(new String(buf, 0, Math.max(n, 0)));
			} catch (SocketTimeoutException e) {
			}
		}
		throw new AssertionError("got only:\n" + text);
	}

	@Test
	public void overRtspTheRequestsCarryTheDevice() throws Exception {
		try (ServerSocket server = new ServerSocket(0);
				Socket socket = new Socket("127.0.0.1", server.getLocalPort());
				Socket far = server.accept()) {
			ControlUtil.usePtzRtsp = true;
			ControlUtil.enablePtz = true;
			ControlUtil.changeChannel(3, ControlUtil.getRtspReq4Ndisp(URL), socket);
			String got = read(far, "URL: /ndisp&mchr03\r\n");
			assertTrue(got.startsWith("NDISP rtsp://127.0.0.1:554 RTSP/1.0\r\nCSeq: "));
			assertTrue(got.contains("DeviceType: IMAGIA\r\nDeviceID: 1001\r\nIPAddress: 127.0.0.1\r\nPort: 8080\r\nCH: 2\r\n\r\n"));

			// A move to (700, 100) in an 800×600 frame sends two requests, a right and an up.
			ControlUtil.gotoPosition(800, 600, 700, 100, ControlUtil.getRtspReq4Ndisp(URL), socket);
			read(far, "URL: /ndisp&rtpr03\r\n", "URL: /ndisp&uppr03\r\n");

			RtspReq4Ndisp other = ControlUtil.getRtspReq4Ndisp(URL);
			other.setNdispCmd("left");
			ControlUtil.ptzCtrl(other, socket);
			// With the default CPU type a left command gets the suffix 20 and no stop request
			// follows.
			assertTrue(!read(far, "URL: /ndisp&left20\r\n").contains("ndisp&stop"));

			RtspReq4Ndisp fuho = ControlUtil.getRtspReq4Ndisp(URL);
			// With this CPU type the command goes out bare and is followed by a stop, in that
			// order.
			fuho.setDeviceCpuType("FUHO");
			fuho.setNdispCmd("left");
			ControlUtil.ptzCtrl(fuho, socket);
			String fuhoGot = read(far, "URL: /ndisp&left\r\n", "URL: /ndisp&stop\r\n");
			assertTrue(fuhoGot.indexOf("ndisp&left\r\n") < fuhoGot.indexOf("ndisp&stop"));
		}
	}

	@Test
	public void overHttpTheCameraGetsTheCommands() throws Exception {
		PlatformServer platform = TestServers.platform();
		int seen = platform.commands.size();
		// With the RTSP path off the commands go over HTTP, so no socket is needed.
		ControlUtil.usePtzRtsp = false;
		ControlUtil.enablePtz = false;
		RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(URL);
		// While enablePtz is false the zoom is dropped but the channel change still goes out. Once
		// the flag is on the zoom is sent, which gives exactly two commands, the channel first.
		ControlUtil.zoomIn(req, null);
		ControlUtil.changeChannel(3, req, null);
		TestServers.await(() -> platform.commands.size() > seen);
		ControlUtil.enablePtz = true;
		ControlUtil.zoomIn(req, null);
		TestServers.await(() -> platform.commands.size() > seen + 1);
		// The sleep lets any extra command arrive before the count is checked.
		Thread.sleep(300);
		assertEquals(2, platform.commands.size() - seen);
		assertTrue(platform.commands.get(seen).endsWith("127.0.0.1:8080 ndisp&mchr03"));
		assertTrue(platform.commands.get(seen + 1).endsWith("ndisp&zapr01"));
	}

	@Test
	public void aUrlWithTooFewParamsIsRefused() {
		// This file name has only three underscore parts and lacks the channel, so parsing fails
		// with an index error.
		assertThrows(IndexOutOfBoundsException.class,
				() -> ControlUtil.getRtspReq4Ndisp("rtsp://127.0.0.1:554/127.0.0.1_35_900001.sdp"));
	}
}
