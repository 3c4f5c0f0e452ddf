/*
 * Robolectric tests of the camera screens against local stub servers. Each test logs in with a
 * stub account, opens a screen and checks the titles, list rows, dialogs and player state. The
 * custom player shadow counts frames for the live screen, while the video-view screen is checked
 * through Robolectric's VideoView and MediaPlayer shadows.
 */
package com.calmetia.client.android.realwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calmetia.client.android.service.ClientService;
import com.selvelia.player.SelveliaPlayer;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import stubs.TestServers;
import stubs.player.ShadowSelveliaPlayer;

/**
 * Each test logs in first, because the screens read their cameras from the ClientService singleton
 * filled by the login.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

	@Test
	public void liveScreenPlaysTheFirstCameraToItsFirstFrame() throws Exception {
		// The stub RTSP server listens on 554, the port in the stream address the video-view
		// screen uses below.
		TestServers.rtsp(554);
		assertEquals(200, TestServers.login("demo", "demo123"));
		ActivityController<NewCameraPlayActiviy> screen = Robolectric.buildActivity(NewCameraPlayActiviy.class).setup();
		NewCameraPlayActiviy activity = screen.get();
		// The live screen opens on the first camera, whose title in the stub data is 大门口.
		assertEquals("大门口", ((TextView) activity.findViewById(R.id.CameraTitle)).getText().toString());
		// A progress dialog is showing while no frame has been shown yet.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		SelveliaPlayer player = activity.findViewById(R.id.CameraView);
		ShadowSelveliaPlayer shadow = Shadow.extract(player);
		// The wait ends only when a frame has been rendered and the progress dialog has closed.
		TestServers.await(() -> shadow.getFrameCount() > 0 && !progress.isShowing());

		// The end button finishes the activity, and running the lifecycle down must then stop
		// playback.
		activity.findViewById(R.id.play_end).performClick();
		assertTrue(activity.isFinishing());
		screen.pause().stop().destroy();
		TestServers.await(() -> !shadow.isPlaying());
	}

	@Test
	public void noCameraDialogClosesTheScreen() throws Exception {
		// This stub account has no cameras, so the screen shows the noCamera alert instead of a
		// player.
		assertEquals(200, TestServers.login("empty", "empty123"));
		NewCameraPlayActiviy activity = Robolectric.buildActivity(NewCameraPlayActiviy.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.noCamera), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the finish queued by the button take effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraListRowsOpenTheLiveScreen() throws Exception {
		assertEquals(200, TestServers.login("demo", "demo123"));
		CameraListActiviy activity = Robolectric.buildActivity(CameraListActiviy.class).setup().get();
		ListView list = activity.findViewById(R.id.cam_address_list);
		// The demo account has three cameras. Row 1 is the second camera: title 停车场, subtitle
		// 1002.
		assertEquals(3, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("停车场", ((TextView) row.findViewById(R.id.ItemTitle)).getText().toString());
		assertEquals("1002", ((TextView) row.findViewById(R.id.ItemText)).getText().toString());

		// A row click must store that same bean as the current camera, not a copy.
		list.performItemClick(row, 1, 1);
		assertSame(ClientService.getInstance().getBeans()[1], ClientService.getInstance().getCurrentCam());
		// The live screen is built from the intent the list started and shows the chosen camera.
		ActivityController<NewCameraPlayActiviy> live = Robolectric.buildActivity(NewCameraPlayActiviy.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		assertEquals("停车场", ((TextView) live.get().findViewById(R.id.CameraTitle)).getText().toString());
		live.pause().stop().destroy();
		// Logging in as another account must clear the stored current camera.
		assertEquals(200, TestServers.login("10010", "10010"));
		assertNull(ClientService.getInstance().getCurrentCam());
	}

	@Test
	public void videoViewScreenPlaysOnceAndItsErrorAlertCloses() throws Exception {
		assertEquals(200, TestServers.login("demo", "demo123"));
		CameraPlayActiviy activity = Robolectric.buildActivity(CameraPlayActiviy.class).setup().get();
		// Playback starts from queued main-thread work, so the looper is run before checking.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.CameraView));
		assertEquals("rtsp://127.0.0.1:554/live.sdp", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// The latest dialog is expected to be closed once playback has started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Registering an exception for this data source makes the next player fail to prepare,
		// which should raise the play_error alert.
		ShadowMediaPlayer.addException(DataSource.toDataSource("rtsp://127.0.0.1:554/live.sdp"), new IOException("no stream"));
		activity = Robolectric.buildActivity(CameraPlayActiviy.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.play_error), shadowOf(alert).getMessage().toString());
		// The negative button of the error alert must close the screen.
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
