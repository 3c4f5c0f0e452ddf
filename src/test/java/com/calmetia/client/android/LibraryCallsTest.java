/*
 * Robolectric tests that run several library-backed parts of the app end to end. They cover the
 * AutoUpdate download, install and failure dialogs against a local HTTP server, VoicePlay's audio
 * writes, ProxyUdpClient forwarding UDP packets over loopback, and StringEncoderComparator
 * ordering with a Soundex encoder next to DataHelper's auth header.
 */
package com.calmetia.client.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.calmetia.client.android.commons.codec.StringEncoder;
import com.calmetia.client.android.commons.codec.StringEncoderComparator;
import com.calmetia.client.android.service.DataHelper;
import com.selvelia.player.VoicePlay;
import com.sun.net.httpserver.HttpServer;
import com.zentalix.rock.client.overudp.ProxyUdpClient;
import com.zentalix.zb.auto_update.AutoUpdate;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.language.Soundex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.TestServers;

/**
 * The Robolectric runner supplies the shadows used below for activities, dialogs, AudioTrack and
 * external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

	/**
	 * String.valueOf lets a dialog without a title compare as the text null.
	 */
	private static String title(AlertDialog d) {
		return String.valueOf(shadowOf(d).getTitle());
	}

	@Test
	public void autoUpdateDownloadsAndInstallsOrReportsTheFailure() throws Exception {
		// 5000 bytes of a single value, so the file length checked later shows that the whole body
		// was saved.
		byte[] apk = new byte[5000];
		Arrays.fill(apk, (byte) 7);
		// Port 0 binds any free port, and the real port is read back below.
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/app.apk");
			// Only /app.apk gets 200 and a body; every other path gets 404, and a length of -1
			// tells HttpServer that no body follows.
			ex.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
			if (found) {
				ex.getResponseBody().write(apk);
			}
			ex.close();
		});
		files.start();
		String base = "http://127.0.0.1:" + files.getAddress().getPort();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		try {
			// With storage removed, startUpdate is expected to stop at once with a dialog titled
			// 升级停止.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			new AutoUpdate(activity, base + "/app.apk", "/realwatch/app.apk").startUpdate();
			assertEquals("升级停止", title(ShadowAlertDialog.getLatestAlertDialog()));

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			new AutoUpdate(activity, base + "/app.apk", "/realwatch/app.apk").startUpdate();
			// Confirming the update dialog starts the download; the install intent is then awaited
			// because it appears only after the file is saved.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent install = TestServers.await(() -> shadowOf(activity).getNextStartedActivity());
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The second constructor argument is joined to the external storage directory to form
			// the saved file's path.
			File file = new File(Environment.getExternalStorageDirectory() + "/realwatch", "app.apk");
			assertEquals(file.getPath(), install.getData().getPath());
			assertEquals(apk.length, file.length());

			// This path returns 404, so the download fails; the wait checks that a newer dialog
			// titled 升级失败 replaced the update dialog.
			new AutoUpdate(activity, base + "/missing.apk", "/realwatch/app.apk").startUpdate();
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestServers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != update
					&& "升级失败".equals(title(ShadowAlertDialog.getLatestAlertDialog())));

			// a phone with nothing that installs the file
			shadowOf(activity.getApplication()).checkActivities(true);
			// checkActivities(true) makes startActivity throw when no activity resolves the
			// intent, so the install step itself fails.
			new AutoUpdate(activity, base + "/app.apk", "/realwatch/app.apk").startUpdate();
			AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
			again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestServers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != again
					&& "升级失败".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		} finally {
			// Stops the server at once, even when an assertion failed.
			files.stop(0);
		}
	}

	@Test
	public void voicePlayWritesItsData() {
		List<byte[]> written = new ArrayList<>();
		// Each AudioTrack write is collected so the played bytes can be compared.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data));
		VoicePlay voice = VoicePlay.getInstance();
		voice.inits();
		voice.play();
		// inits and play must come first; the bytes passed here are expected as the first write.
		voice.pulsData(new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, written.get(0));
	}

	@Test
	public void proxyUdpClientForwardsToTheJniPort() throws Exception {
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
				DatagramSocket jni = new DatagramSocket(0)) {
			server.setSoTimeout(5000);
			jni.setSoTimeout(5000);
			int javaPort;
			// A free port number is taken by opening and closing a socket, then handed to the
			// proxy for its own socket.
			try (DatagramSocket free = new DatagramSocket(0)) {
				javaPort = free.getLocalPort();
			}
			ProxyUdpClient proxy = new ProxyUdpClient(jni.getLocalPort(), javaPort, server.getLocalPort(), "127.0.0.1");
			proxy.startService();
			DatagramPacket hello = new DatagramPacket(new byte[100], 100);
			// Starting the proxy sends a greeting to the server, and the reply address comes from
			// that packet.
			server.receive(hello);
			assertEquals("hello rtp , hello rtsp", new String(hello.getData(), 0, hello.getLength()));

			byte[] rtp = { (byte) 0x80, 26, 0, 1 };
			// Sent back to the greeting's source address, which is the proxy's own socket.
			server.send(new DatagramPacket(rtp, rtp.length, hello.getSocketAddress()));
			DatagramPacket got = new DatagramPacket(new byte[100], 100);
			jni.receive(got);
			// The packet must reach the jni socket unchanged.
			assertArrayEquals(rtp, Arrays.copyOf(got.getData(), got.getLength()));
			proxy.stopService();
		}
	}

	@Test
	public void comparatorOrdersByTheEncodingAndAuthIsBasic() {
		StringEncoder soundex = new StringEncoder() {
			@Override
			public String encode(String str) {
				return new Soundex().encode(str);
			}

			@Override
			public Object encode(Object source) throws EncoderException {
				// Anything other than a String fails with EncoderException.
				if (!(source instanceof String)) {
					throw new EncoderException("not a string");
				}
				return encode((String) source);
			}
		};
		List<Object> names = new ArrayList<>(List.of("Tymczak", "Robert", "Ashcraft"));
		// Sorting compares Soundex codes, A261 for Ashcraft, R163 for Robert and T522 for Tymczak,
		// which gives alphabetical order here.
		names.sort(new StringEncoderComparator(soundex));
		assertEquals(List.of("Ashcraft", "Robert", "Tymczak"), names);
		// Encoding the integer throws, and the test expects the comparator to report that as 0.
		assertEquals(0, new StringEncoderComparator(soundex).compare("Robert", 42));
		// Basic, a space, then Base64 of "user:pw".
		assertEquals("Basic dXNlcjpwdw==", DataHelper.getAuthStr("user", "pw"));
	}
}
