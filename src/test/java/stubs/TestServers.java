package stubs;

import java.io.IOException;
import java.net.Socket;

import stubs.platform.PlatformServer;

/** Starts the platform and RTSP stand-ins once for the test run, on the ports the app's data names. */
public final class TestServers {

	public static PlatformServer platform;

	private TestServers() {
	}

	public static synchronized PlatformServer platform() throws IOException {
		if (platform == null) {
			platform = PlatformServer.start(8080, 80);
		}
		return platform;
	}

	public static synchronized void rtsp() throws Exception {
		if (open(554)) {
			return;
		}
		Process p = new ProcessBuilder("/usr/bin/python3", "stubs/rtsp_server.py", "554")
				.redirectErrorStream(true).redirectOutput(new java.io.File("target/rtsp-test.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		for (int i = 0; i < 100 && !open(554); i++) {
			Thread.sleep(100);
		}
	}

	static boolean open(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
