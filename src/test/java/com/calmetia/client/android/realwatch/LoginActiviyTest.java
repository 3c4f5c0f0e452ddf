package com.calmetia.client.android.realwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActiviyTest {

	@Test
	public void emptyUsernameShowsAlertWhoseOkEnablesLogin() {
		LoginActiviy activity = Robolectric.buildActivity(LoginActiviy.class).setup().get();
		Button login = activity.findViewById(R.id.loginButton_button);

		login.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(activity.getString(R.string.login_username_insert),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		assertFalse(login.isEnabled());

		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isEnabled());
		assertFalse(alert.isShowing());
	}
}
