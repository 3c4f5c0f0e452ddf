// Stand-in for the native player library livepolyii_jni (SelveliaPlayer's native methods): a plain
// RTSP client that plays the relay's local RTSP URL, counts the RTP it gets and hands out blank frames.
package stubs.player;

import com.selvelia.player.SelveliaListener;
import com.selvelia.player.SelveliaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Extends ShadowView as Robolectric wants a shadow to follow the class hierarchy (SelveliaPlayer is a View).
@Implements(SelveliaPlayer.class)
public class ShadowSelveliaPlayer extends ShadowView {
	public static final int VIDEO_WIDTH = 320;
	public static final int VIDEO_HEIGHT = 240;

	private SelveliaListener listener;
	private int heartbeatSeconds = 4;
	private volatile boolean running;
	private volatile boolean prepared;
	private final AtomicInteger frameCount = new AtomicInteger();
	private Thread worker;
	private Socket socket;
	private DatagramSocket rtpSocket;
	private DatagramSocket rtcpSocket;

	public int getFrameCount() {
		return frameCount.get();
	}

	public boolean isPlaying() {
		return running && prepared;
	}

	@Implementation
	protected boolean native_setCallback(SelveliaListener cb) {
		listener = cb;
		return true;
	}

	@Implementation
	protected void native_setHeartbeatTimeout(int second) {
		heartbeatSeconds = second;
	}

	@Implementation
	protected boolean native_start(final String url, final boolean streamUsingTCP) {
		running = true;
		prepared = false;
		worker = new Thread("native-player") {
			@Override
			public void run() {
				play(url, streamUsingTCP);
			}
		};
		worker.setDaemon(true);
		worker.start();
		return true;
	}

	@Implementation
	protected boolean native_stop() {
		running = false;
		closeAll();
		if (worker != null && worker != Thread.currentThread()) {
			try {
				worker.join(1000);
			} catch (InterruptedException e) {
			}
		}
		prepared = false;
		if (listener != null) {
			listener.onStop();
		}
		return true;
	}

	@Implementation
	protected int native_getVideoWidth() {
		return prepared ? VIDEO_WIDTH : 0;
	}

	@Implementation
	protected int native_getVideoHeight() {
		return prepared ? VIDEO_HEIGHT : 0;
	}

	@Implementation
	protected int native_videoDecodingHandler(byte[] buf) {
		Arrays.fill(buf, (byte) 0);
		return 0;
	}

	private void play(String url, boolean tcp) {
		try {
			URI uri = URI.create(url);
			socket = new Socket();
			socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 20000);
			InputStream in = socket.getInputStream();
			int cseq = 2;

			String describe = request(in, "DESCRIBE " + url + " RTSP/1.0\r\nCSeq: " + cseq++
					+ "\r\nAccept: application/sdp\r\n\r\n");
			List<String> controls = trackControls(describe);
			if (controls.isEmpty()) {
				throw new IOException("no media track in " + describe);
			}

			if (!tcp) {
				rtpSocket = new DatagramSocket(0);
				rtcpSocket = new DatagramSocket(0);
			}
			String sessionId = null;
			for (int i = 0; i < controls.size(); i++) {
				String transport = tcp ? "RTP/AVP/TCP;unicast;interleaved=" + (2 * i) + "-" + (2 * i + 1)
						: "RTP/AVP;unicast;client_port=" + rtpSocket.getLocalPort() + "-" + rtcpSocket.getLocalPort();
				String setup = request(in, "SETUP " + trackUrl(url, controls.get(i)) + " RTSP/1.0\r\nCSeq: " + cseq++
						+ "\r\nTransport: " + transport + "\r\n"
						+ (sessionId == null ? "" : "Session: " + sessionId + "\r\n") + "\r\n");
				Matcher m = Pattern.compile("Session:\\s*([^;\\r\\n]+)").matcher(setup);
				if (m.find()) {
					sessionId = m.group(1).trim();
				}
			}
			request(in, "PLAY " + url + " RTSP/1.0\r\nCSeq: " + cseq++ + "\r\nSession: " + sessionId
					+ "\r\nRange: npt=0.000-\r\n\r\n");

			prepared = true;
			listener.onPrepared(true);

			if (tcp) {
				receiveInterleaved(new DataInputStream(in));
			} else {
				receiveUdp();
			}
		} catch (Exception e) {
			if (running) {
				e.printStackTrace();
				prepared = false;
				listener.onPrepared(false);
			}
		} finally {
			closeAll();
		}
	}

	private void receiveUdp() throws IOException {
		rtpSocket.setSoTimeout(heartbeatSeconds * 1000);
		byte[] buf = new byte[2048];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				rtpSocket.receive(p);
			} catch (SocketTimeoutException e) {
				if (timedOut()) {
					return;
				}
				continue;
			}
			packet(buf, p.getLength());
		}
	}

	private void receiveInterleaved(DataInputStream in) throws IOException {
		socket.setSoTimeout(heartbeatSeconds * 1000);
		while (running) {
			int magic;
			try {
				magic = in.read();
			} catch (SocketTimeoutException e) {
				if (timedOut()) {
					return;
				}
				continue;
			}
			if (magic == -1) {
				throw new IOException("relay closed the connection");
			}
			if (magic != '$') {
				throw new IOException("not an interleaved frame: " + magic);
			}
			int channel = in.readUnsignedByte();
			byte[] payload = new byte[in.readUnsignedShort()];
			in.readFully(payload);
			// even channels carry RTP, odd ones RTCP
			if (channel % 2 == 0) {
				packet(payload, payload.length);
			}
		}
	}

	/** An RTP packet arrived; one with the marker bit ends a frame. */
	private void packet(byte[] buf, int len) {
		if (len >= 12 && (buf[1] & 0x80) != 0) {
			frameCount.incrementAndGet();
			listener.onVideoDecodeReady();
		}
	}

	/** Nothing arrived for the heartbeat timeout: true when the listener asks to stop. */
	private boolean timedOut() {
		if (listener.onTimeout() == 1) {
			running = false;
			prepared = false;
			listener.onStop();
			return true;
		}
		return false;
	}

	/** Sends one request in one write and reads the whole reply (headers and Content-Length body). */
	private String request(InputStream in, String text) throws IOException {
		socket.getOutputStream().write(text.getBytes("US-ASCII"));
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) {
			int b = in.read();
			if (b == -1) {
				throw new IOException("relay closed the connection");
			}
			head.write(b);
		}
		String reply = head.toString("US-ASCII");
		Matcher m = Pattern.compile("Content-Length:\\s*(\\d+)").matcher(reply);
		if (m.find()) {
			byte[] body = new byte[Integer.parseInt(m.group(1))];
			new DataInputStream(in).readFully(body);
			reply += new String(body, "US-ASCII");
		}
		if (!reply.startsWith("RTSP/1.0 200")) {
			throw new IOException("RTSP reply: " + reply);
		}
		return reply;
	}

	/** The a=control values of the SDP's media sections, in order. */
	private static List<String> trackControls(String describe) {
		List<String> controls = new ArrayList<String>();
		boolean media = false;
		for (String line : describe.split("\r?\n")) {
			if (line.startsWith("m=")) {
				media = true;
			} else if (media && line.startsWith("a=control:")) {
				controls.add(line.substring("a=control:".length()).trim());
				media = false;
			}
		}
		return controls;
	}

	private static String trackUrl(String url, String control) {
		if (control.startsWith("rtsp://")) {
			return control;
		}
		return url.endsWith("/") ? url + control : url + "/" + control;
	}

	private void closeAll() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
		if (rtpSocket != null) {
			rtpSocket.close();
		}
		if (rtcpSocket != null) {
			rtcpSocket.close();
		}
	}
}
