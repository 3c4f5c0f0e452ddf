/*
 * Runs PlayerActivity and RtspActivity under Robolectric against the RTSP server on port 554,
 * whose URL is written to the default shared preferences before each test. The player test waits
 * for frames, switches orientation from the menu and checks that pause and stop end playback. The
 * RTSP test first checks that startup does not block on a server that never answers. It then reads
 * the activity's logs for four successful RTSP replies, a received RTP packet and the closing
 * line.
 */
package com.zentalix.rock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import stubs.TestServers;
import stubs.player.ShadowSelveliaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RelayScreensTest {

	/**
	 * commit writes synchronously, so the activity reads this URL when it is created.
	 */
	@Before
	public void pointAtTheRtspStandIn() throws Exception {
		TestServers.rtsp(554);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(PlayerActivity.K_RTSP_URL, "rtsp://127.0.0.1:554/live.sdp").commit();
	}

	@Test
	public void playerActivityPlaysAndTurns() throws Exception {
		ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class).setup();
		PlayerActivity activity = screen.get();
		ShadowSelveliaPlayer player = Shadow.extract(activity.findViewById(R.id.rock_view));
		TestServers.await(() -> player.getFrameCount() > 0);

		// The server menu item turns the screen to landscape and the net item turns it to
		// portrait.
		shadowOf(activity).clickMenuItem(R.id.menu_server);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		shadowOf(activity).clickMenuItem(R.id.menu_net);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		screen.pause().stop();
		// Pausing and stopping the activity must end playback, as seen through the shadow player.
		TestServers.await(() -> !player.isPlaying());
	}

	@Test
	public void rtspActivityHandshakesOffTheUiThreadAndReceivesRtp() throws Exception {
		// This socket listens but never replies. If the handshake blocked setup, the 5 s check
		// would fail.
		try (ServerSocket silent = new ServerSocket(0)) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString(PlayerActivity.K_RTSP_URL, "rtsp://127.0.0.1:" + silent.getLocalPort() + "/live.sdp").commit();
			long start = System.currentTimeMillis();
			Robolectric.buildActivity(RtspActivity.class).setup().pause().stop();
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
		// Points the preference back at the working server.
		pointAtTheRtspStandIn();

		ActivityController<RtspActivity> screen = Robolectric.buildActivity(RtspActivity.class).setup();
		List<String> replies = TestServers.await(() -> {
			List<String> got = new ArrayList<>();
			// The log list is copied before it is read, because other threads keep logging.
			for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("RtspActivity"))) {
				if (item.msg.startsWith("RTSP/1.0 ")) {
					got.add(item.msg.substring(0, item.msg.indexOf("\r\n")));
				}
			}
			// Keeps only the status line of each logged reply and waits until there are four.
			return got.size() == 4 ? got : null;
		});
		assertEquals(List.of("RTSP/1.0 200 OK", "RTSP/1.0 200 OK", "RTSP/1.0 200 OK", "RTSP/1.0 200 OK"), replies);
		TestServers.await(() -> new ArrayList<>(ShadowLog.getLogsForTag("RtpClient")).stream()
				.anyMatch(item -> item.msg.contains("=>接收RTP包 ")));
		screen.pause().stop();
		// The closing message is matched exactly as it is logged.
		assertTrue(ShadowLog.getLogsForTag("RtpClient").stream().anyMatch(item -> item.msg.equals("RTP CLIENT colse")));
	}
}
