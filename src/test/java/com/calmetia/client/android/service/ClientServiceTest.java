/*
 * Drives ClientService against the platform server from TestServers and reads the reply codes its
 * work posts to a main-looper Handler. Each test calls sendMsg or addTask, then next() runs the
 * looper until one new code arrives, so codes are checked in the order they were posted. The login
 * test also runs a throwaway HttpServer that answers with an unparsable body and with an empty
 * body. The camera test compares the commands the platform server records against the order of the
 * control calls.
 */
package com.calmetia.client.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calmetia.client.android.bean.AlertHistroryQueryBean;
import com.calmetia.client.android.bean.AlertInfoBean;
import com.calmetia.client.android.bean.AlertQueryBean;
import com.calmetia.client.android.bean.CameraLocationBean;
import com.calmetia.client.android.facade.CameraMatrixFacade;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.TestServers;
import stubs.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ClientServiceTest {

	/**
	 * Login and alert requests go here, so the port must match the one TestServers.platform()
	 * binds.
	 */
	private static final String URL = "http://127.0.0.1:8080/realwatch";

	/**
	 * Only the handler below adds to this list, and it runs on the main looper that
	 * TestServers.await idles on the test thread.
	 */
	private final List<Integer> codes = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			codes.add(msg.what);
		}
	};

	/**
	 * Returns the first code posted after the call. It records the current size and waits until an
	 * entry exists at that index: with 2 codes stored, seen is 2 and the result is codes.get(2)
	 * once a third arrives.
	 */
	private int next() throws InterruptedException {
		int seen = codes.size();
		return TestServers.await(() -> codes.size() > seen ? codes.get(seen) : null);
	}

	@Test
	public void loginReplyCodes() throws Exception {
		TestServers.platform();
		ClientService service = new ClientService();
		// An unknown user gives 401, and a known user with a wrong password gives 402.
		service.sendMsg(handler, "nobody", "x", URL);
		assertEquals(401, next());
		service.sendMsg(handler, "demo", "wrong", URL);
		assertEquals(402, next());
		// Port 1 refuses the connection, which ClientService reports as 404.
		service.sendMsg(handler, "demo", "demo123", "http://127.0.0.1:1/realwatch");
		assertEquals(404, next());

		// Port 0 lets the OS pick a free port, which is read back through getAddress().
		HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		odd.createContext("/", ex -> {
			byte[] body = ex.getRequestURI().getPath().equals("/garbage")
					? "not a reply".getBytes(StandardCharsets.UTF_8) : new byte[0];
			// A length of -1 tells HttpServer there is no body, so /empty answers 200 with zero
			// bytes and /garbage answers with text that is not a reply.
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		odd.start();
		try {
			String base = "http://127.0.0.1:" + odd.getAddress().getPort();
			// A body that cannot be read as a reply gives 500, and an empty body gives 501.
			service.sendMsg(handler, "demo", "demo123", base + "/garbage");
			assertEquals(500, next());
			service.sendMsg(handler, "demo", "demo123", base + "/empty");
			assertEquals(501, next());
		} finally {
			odd.stop(0);
		}
		// This account's login succeeds with 200, and getBeans() then returns an empty array
		// rather than null.
		service.sendMsg(handler, "empty", "empty123", URL);
		assertEquals(200, next());
		assertEquals(0, service.getBeans().length);
	}

	@Test
	public void alertQueriesCarryTheLogin() throws Exception {
		TestServers.platform();
		ClientService service = new ClientService();
		// Starts the services that run queued tasks. A query sent before any login is refused with
		// 401.
		service.startServices();
		service.addTask(new AlertQueryBean(handler, URL));
		assertEquals(401, next());

		// After a successful login the same query returns 200 and six latest alerts, so the login
		// carries over to later queries.
		service.sendMsg(handler, "demo", "demo123", URL);
		assertEquals(200, next());
		service.addTask(new AlertQueryBean(handler, URL));
		assertEquals(200, next());
		assertEquals(6, service.getLastAlerts().length);

		// Queries one camera's history over a time window. Both results must belong to that camera
		// and fall after the window's start.
		service.addTask(new AlertHistroryQueryBean(handler, URL, "1001", "2024-03-02 00:00:00",
				"2024-03-04 23:59:59", "2"));
		assertEquals(200, next());
		AlertInfoBean[] history = service.getHistoryAlerts();
		assertEquals(2, history.length);
		for (AlertInfoBean alert : history) {
			assertEquals("1001", alert.getCamID());
			// A string comparison works here because the times are written largest unit first, so
			// lexical order matches time order.
			assertTrue(alert.getAlertTime().compareTo("2024-03-02") > 0);
		}
	}

	@Test
	public void cameraControlReachesTheCurrentCamera() throws Exception {
		// The command list is shared by the whole run, so only entries added after seen are
		// checked.
		PlatformServer platform = TestServers.platform();
		int seen = platform.commands.size();
		ClientService.getInstance().startServices();
		CameraLocationBean cam = new CameraLocationBean();
		cam.setIP("127.0.0.1");
		cam.setPort("8080");
		ClientService.getInstance().setCurrentCam(cam);
		CameraControlService control = CameraControlService.getInstance();

		// Both moves to (410, 310) add no line. (700, 100) adds a right and an up command with
		// suffix 03, and (0, 600) adds a left and a down command with suffix 05, so the expected
		// list holds ten lines.
		control.gotoPosition(800, 600, 410, 310);
		control.setEnable(true);
		control.gotoPosition(800, 600, 410, 310);
		control.gotoPosition(800, 600, 700, 100);
		control.zoomIn();
		control.changeChannel(3);
		control.change_PIP_Model();
		control.gotoPosition(800, 600, 0, 600);
		CameraMatrixFacade facade = new CameraMatrixFacade();
		facade.quadAModel();
		facade.ChooseChannel(12);
		CameraMatrixFacade.singelModel();
		// Waits for ten new lines, then sleeps so that any extra command is also recorded and
		// fails the exact comparison.
		TestServers.await(() -> platform.commands.size() >= seen + 10);
		Thread.sleep(300);
		List<String> sent = new ArrayList<>();
		for (String line : platform.commands.subList(seen, platform.commands.size())) {
			// Each recorded line has the target address before the command, so cutting at ndisp&
			// keeps only the command.
			sent.add(line.substring(line.indexOf("ndisp&")));
		}
		assertEquals(List.of("ndisp&rtpr03", "ndisp&uppr03", "ndisp&zapr01", "ndisp&mchr03", "ndisp&mpip",
				"ndisp&ltpr05", "ndisp&dnpr05", "ndisp&mqda", "ndisp&mchr12", "ndisp&msch"), sent);
	}
}
