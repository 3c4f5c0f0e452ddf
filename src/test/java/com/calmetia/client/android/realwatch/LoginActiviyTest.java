/*
 * Robolectric tests of the login screen. One checks that an empty username raises an alert that
 * disables the button until OK is pressed. The other logs in against local stub servers, expects
 * the live camera screen to open and the active-user report to reach the platform stub exactly
 * once, even after a second login with the same account.
 */
package com.calmetia.client.android.realwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.calmetia.client.android.service.ClientService;
import com.zentalix.zb.defaulted.constant.COMMON_CONSTANT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TestServers;
import stubs.platform.PlatformServer;

/**
 * Both tests drive the real LoginActiviy through Robolectric; the second depends on the stub
 * servers from TestServers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActiviyTest {

	@Test
	public void emptyUsernameShowsAlertWhoseOkEnablesLogin() {
		LoginActiviy activity = Robolectric.buildActivity(LoginActiviy.class).setup().get();
		Button login = activity.findViewById(R.id.loginButton_button);

		// Clicking with the username field empty must not log in.
		login.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(activity.getString(R.string.login_username_insert),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// The button stays disabled while the alert is up and comes back only when OK is pressed.
		assertFalse(login.isEnabled());

		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isEnabled());
		assertFalse(alert.isShowing());
	}

	@Test
	public void loginOpensLiveScreenAndReportsTheAccountOnce() throws Exception {
		PlatformServer platform = TestServers.platform();
		ActivityController<LoginActiviy> screen = Robolectric.buildActivity(LoginActiviy.class).setup();
		LoginActiviy activity = screen.get();
		// Putting the platform stub's address under K_SUBMIT_URL sends the report to the local
		// stub.
		activity.getPreferences(Context.MODE_PRIVATE).edit()
				.putString(COMMON_CONSTANT.K_SUBMIT_URL, "http://127.0.0.1:8080/UserInfo/doAction").commit();
		// The stub may already hold reports from other tests, so only the growth from this count
		// is checked.
		int reports = platform.reports.size();
		((TextView) activity.findViewById(R.id.username_edit)).setText("demo");
		((TextView) activity.findViewById(R.id.password_edit)).setText("demo123");

		activity.findViewById(R.id.loginButton_button).performClick();
		Intent next = TestServers.await(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(NewCameraPlayActiviy.class.getName(), next.getComponent().getClassName());
		// The first camera's OSD text matches the live screen title used in the camera tests.
		assertEquals("大门口", ClientService.getInstance().getBeans()[0].getOSD_Info());
		// This key matches the per-account flag written by PhoneUtil.submitPhoneInfo after a
		// successful reply.
		TestServers.await(() -> activity.getPreferences(Context.MODE_PRIVATE)
				.getBoolean(COMMON_CONSTANT.K_SUBMIT_PHONE_INFO + "_demo", false));
		assertEquals(reports + 1, platform.reports.size());
		assertTrue(platform.reports.get(reports).contains("account=demo"));

		// Going through the lifecycle back to resumed must enable the login button again.
		screen.pause().stop().restart().resume();
		assertTrue(activity.findViewById(R.id.loginButton_button).isEnabled());
		activity.findViewById(R.id.loginButton_button).performClick();
		assertEquals(NewCameraPlayActiviy.class.getName(),
				TestServers.await(() -> shadowOf(activity).getNextStartedActivity()).getComponent().getClassName());
		// Leaves time for a second report to be queued and sent, so the unchanged count shows the
		// flag stopped it.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(reports + 1, platform.reports.size());
		// Only the one live screen was started by the second login.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
