// Stand-in for the phone and its user: runs the app in Robolectric, launches the manifest's launcher
// activity, follows startActivity and finish, and takes the user's commands from standard input.
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zentalix.zb.defaulted.constant.COMMON_CONSTANT;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Device {

	/** Where the active-user report goes: the platform stand-in on this machine. */
	public static final String SUBMIT_URL = "http://127.0.0.1:8080/UserInfo/doAction";
	/** The RTSP URL that PlayerActivity and RtspActivity read: the RTSP stand-in. */
	public static final String RTSP_URL = "rtsp://127.0.0.1:554/live.sdp";

	static PrintStream screen = System.out;

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Device.class);
		result.getFailures().forEach(f -> screen.println("device failed: " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		PrintStream log = new PrintStream(new FileOutputStream(System.getProperty("device.log", "target/device.log")), true, "UTF-8");
		ShadowLog.stream = log;
		System.setOut(log);
		System.setErr(log);
		screen = new PrintStream(new FileOutputStream(java.io.FileDescriptor.out), true, "UTF-8");

		Application app = RuntimeEnvironment.getApplication();
		// the login screen's own preferences hold the report URL (PhoneUtil.submitPhoneInfo)
		app.getSharedPreferences("LoginActiviy", Context.MODE_PRIVATE).edit()
				.putString(COMMON_CONSTANT.K_SUBMIT_URL, SUBMIT_URL).commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(com.zentalix.rock.view.PlayerActivity.K_RTSP_URL, RTSP_URL).commit();

		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		print();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			screen.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			try {
				run(line.split(" ", 3));
			} catch (Exception e) {
				screen.println("error: " + e);
			}
			settle();
			print();
		}
		while (!stack.isEmpty()) {
			stack.pop().pause().stop().destroy();
		}
		settle();
	}

	private void run(String[] cmd) throws Exception {
		Activity a = stack.isEmpty() ? null : top();
		switch (cmd[0]) {
		case "show":
			break;
		// The text is replaced in one setText call, so no key events or input-method edits reach
		// the view, unlike typing on a device. Listeners that watch only text changes still see
		// the new text.
		case "type":
			((TextView) view(a, cmd[1])).setText(cmd.length > 2 ? cmd[2] : "");
			break;
		case "click":
		case "check": {
			View v = view(a, cmd[1]);
			if (v.isEnabled()) {
				v.performClick();
			}
			break;
		}
		case "touch": {
			View v = view(a, cmd[1]);
			long now = android.os.SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
				v.dispatchTouchEvent(e);
				e.recycle();
			}
			break;
		}
		case "item": {
			AdapterView<?> list = (AdapterView<?>) view(a, cmd[1]);
			int n = Integer.parseInt(cmd[2]);
			list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
			break;
		}
		case "button": {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d == null || !d.isShowing()) {
				throw new IllegalStateException("no dialog showing");
			}
			((AlertDialog) d).getButton(cmd[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE
					: AlertDialog.BUTTON_POSITIVE).performClick();
			break;
		}
		case "menu":
			shadowOf(a).clickMenuItem(id(cmd[1]));
			break;
		case "back":
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "rotate":
			rotate(!landscape());
			break;
		case "start":
			launch(new Intent().setComponent(component(cmd[1])));
			break;
		case "wait":
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(cmd[1]) * 1000);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(100);
				settle();
			}
			break;
		default:
			throw new IllegalArgumentException("unknown command " + cmd[0]);
		}
	}

	/** Runs what the app posted to the main thread, then follows started and finished activities. */
	private void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				launch(next);
				continue;
			}
			// A finished activity is destroyed and the one below is restarted and resumed, but no
			// result is handed back to it. Android instead calls onActivityResult on the caller
			// when the finished activity was started for a result.
			if (!stack.isEmpty() && top().isFinishing()) {
				ActivityController<? extends Activity> done = stack.pop();
				done.pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.peek().restart().resume();
				}
				continue;
			}
			if (!stack.isEmpty()) {
					// Only the exact LANDSCAPE and PORTRAIT requests turn the screen here. Android
					// also honours the other requested orientations, such as sensor or reverse
					// landscape.
					int wanted = top().getRequestedOrientation();
				if (wanted == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !landscape()) {
					rotate(true);
				} else if (wanted == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && landscape()) {
					rotate(false);
				}
			}
			return;
		}
	}

	private void launch(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!stack.isEmpty() && !top().isFinishing()) {
				stack.peek().pause().stop();
			}
			// Every started intent pushes a new activity on top, whatever its intent flags or the
			// manifest's launch mode. Android may instead reuse or clear existing instances, for
			// example for FLAG_ACTIVITY_CLEAR_TOP or a singleTop launch mode.
			stack.push(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void rotate(boolean toLandscape) {
		RuntimeEnvironment.setQualifiers(toLandscape ? "+land" : "+port");
		if (!stack.isEmpty()) {
			stack.peek().configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		}
	}

	private boolean landscape() {
		return RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private Activity top() {
		return stack.peek().get();
	}

	private ComponentName component(String simpleName) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (info.name.endsWith("." + simpleName)) {
				return new ComponentName(app.getPackageName(), info.name);
			}
		}
		throw new IllegalArgumentException("no activity " + simpleName);
	}

	private int id(String name) {
		Context app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id " + name);
		}
		return id;
	}

	private View view(Activity a, String name) {
		View v = a.findViewById(id(name));
		if (v == null) {
			throw new IllegalArgumentException(name + " is not on this screen");
		}
		return v;
	}

	private void print() {
		if (stack.isEmpty()) {
			screen.println("== (no screen: the app is closed; start ACTIVITY opens one)");
			return;
		}
		Activity a = top();
		screen.println("== " + a.getClass().getSimpleName() + " (" + (landscape() ? "landscape" : "portrait") + ")"
				+ (a.getTitle() != null ? " title: " + a.getTitle() : ""));
		printViews(a.getWindow().getDecorView());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && owner(d) == a) {
			screen.println("  dialog: " + (d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : shadowOf(d).getTitle()));
			if (d instanceof AlertDialog) {
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
					View b = ((AlertDialog) d).getButton(which);
					if (b != null && b.getVisibility() == View.VISIBLE) {
						screen.println("    button " + (which == AlertDialog.BUTTON_POSITIVE ? "positive" : "negative")
								+ ": " + ((TextView) b).getText());
					}
				}
			}
		}
	}

	/** The activity a dialog belongs to: a finished screen's dialogs are gone with its window. */
	private static Activity owner(Dialog d) {
		android.content.Context c = d.getContext();
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	private void printViews(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
			StringBuilder sb = new StringBuilder("  " + v.getResources().getResourceEntryName(v.getId()) + " "
					+ v.getClass().getSimpleName());
			if (v instanceof TextView) {
				sb.append(" \"").append(((TextView) v).getText()).append('"');
			}
			if (v instanceof CompoundButton) {
				sb.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
			}
			if (!v.isEnabled()) {
				sb.append(" disabled");
			}
			if (v instanceof android.widget.VideoView) {
				org.robolectric.shadows.ShadowVideoView video = shadowOf((android.widget.VideoView) v);
				sb.append(video.getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START
						? " playing " + video.getVideoURIString() : "");
			}
			if (v instanceof com.selvelia.player.SelveliaPlayer) {
				sb.append(player(v));
			}
			screen.println(sb);
			if (v instanceof AdapterView) {
				ListAdapter adapter = (ListAdapter) ((AdapterView<?>) v).getAdapter();
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					StringBuilder row = new StringBuilder("    row " + i + ":");
					texts(adapter.getView(i, null, (ViewGroup) v), row);
					screen.println(row);
				}
				return;
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printViews(g.getChildAt(i));
			}
		}
	}

	private void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(" \"").append(((TextView) v).getText()).append('"');
		} else if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) {
			out.append(" [image]");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** What the player view shows: the frames the native player decoded, else its status lines. */
	@SuppressWarnings("unchecked")
	private String player(View v) {
		int frames = ((stubs.player.ShadowSelveliaPlayer) org.robolectric.shadow.api.Shadow.extract(v)).getFrameCount();
		if (frames > 0) {
			return " played, " + frames + " frames";
		}
		try {
			Field info = v.getClass().getDeclaredField("infoStrings");
			info.setAccessible(true);
			List<String> lines = (List<String>) info.get(v);
			return lines.isEmpty() ? "" : " status: " + String.join(" | ", lines);
		} catch (ReflectiveOperationException e) {
			return "";
		}
	}
}
