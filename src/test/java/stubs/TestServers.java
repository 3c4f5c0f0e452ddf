package stubs;

import java.io.IOException;
import java.net.Socket;

import stubs.platform.PlatformServer;

/** Starts the platform and RTSP stand-ins once for the test run, on the ports the app's data names. */
public final class TestServers {

	/**
	 * Started at most once per test JVM and shared by every test class.
	 */
	public static PlatformServer platform;

	private TestServers() {
	}

	public static synchronized PlatformServer platform() throws IOException {
		if (platform == null) {
			platform = PlatformServer.start(8080, 80);
		}
		return platform;
	}

	public static synchronized void rtsp(int port) throws Exception {
		// A server already listening on the port is reused.
		if (open(port)) {
			return;
		}
		// The script path is relative to the working directory, and its output goes to a log file
		// per port.
		Process p = new ProcessBuilder("/usr/bin/python3", "stubs/rtsp_server.py", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(new java.io.File("target/rtsp-test-" + port + ".log")).start();
		// Kills the script when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		// Waits up to 600 x 100 ms = 60 s for the port to open, and returns without error if it
		// never does.
		for (int i = 0; i < 600 && !open(port); i++) {
			Thread.sleep(100);
		}
	}

	/** Runs the main looper, as the phone would, until the supplier gives a value (at most 15 s). */
	public static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
		// 300 rounds of 50 ms sleep bound the wait to about 15 s, plus the time the supplier and
		// looper take.
		for (int i = 0; i < 300; i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			T t = value.get();
			// null and Boolean.FALSE both mean "not yet"; any other value, including 0, is
			// returned.
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing came in time");
	}

	/** Logs ClientService in to the platform stand-in; returns the reply code its handler got. */
	public static int login(String user, String password) throws Exception {
		platform();
		int[] code = { 0 };
		android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				code[0] = msg.what;
			}
		};
		com.calmetia.client.android.service.ClientService.getInstance().sendMsg(handler, user, password,
				"http://127.0.0.1:8080/realwatch");
		// 0 stands for "no reply yet", so a reply code of 0 would never be returned.
		return await(() -> code[0] == 0 ? null : code[0]);
	}

	static boolean open(int port) {
		// A successful connect means something listens on the port.
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
