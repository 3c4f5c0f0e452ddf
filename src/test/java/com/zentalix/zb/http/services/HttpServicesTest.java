/*
 * Exercises HttpServices, which runs the Task objects put on its tasksQueues through the task's
 * HttpClient and reports HTTP status, XML status and parsed data to the task's MessageHandler.
 * Each test starts the platform server, queues tasks for one API address, and checks the statuses
 * and the parsed response objects. Other tests cover refused logins, an empty request, and an
 * unknown command that gets no reply. HttpClient's coordinate conversion and plain sendRequest are
 * tested as well.
 */
package com.zentalix.zb.http.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.defaulted.vo.DefaultUser;
import com.zentalix.zb.http.api.Request;
import com.zentalix.zb.http.vo.ConfigmygroupReq;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.ImeiloginReq;
import com.zentalix.zb.http.vo.ImeiloginResp;
import com.zentalix.zb.http.vo.MediaServerlistReq;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.Req;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.http.vo.ValidcodeloginReq;
import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.TestServers;

@RunWith(RobolectricTestRunner.class)
public class HttpServicesTest {

	private static final String API = "http://api.example:8080/baseservice.do";

	/**
	 * Records only that a message came. Status and data are read afterwards through the inherited
	 * getters, and the flag is volatile so that the polling loop sees the write.
	 */
	static class Reply extends MessageHandler {
		volatile boolean got;

		@Override
		public void handleMessage(Message msg) {
			got = true;
		}
	}

	/**
	 * Queues the task and waits until its handler has been called.
	 */
	private static Reply run(String cmd, Req req) throws Exception {
		Reply reply = put(cmd, req);
		TestServers.await(() -> reply.got);
		return reply;
	}

	/**
	 * Makes sure the platform server is up, then queues a task built from the command, the
	 * request, the shared HttpClient and a fresh Reply. It returns without waiting, so several
	 * tasks can be queued at once.
	 */
	private static Reply put(String cmd, Req req) throws Exception {
		TestServers.platform();
		req.setAccessUrl(API);
		Reply reply = new Reply();
		Task task = new Task();
		task.setCmd(cmd);
		task.setReqVo(req);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(reply);
		HttpServices.getInstance().tasksQueues.put(task);
		return reply;
	}

	/**
	 * The XML names the function, the current timestamp and the Base64 of the given credentials.
	 */
	private static Req request(String func, String auth) {
		return new Req() {
			@Override
			public String getReqXml() {
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<request func=\"" + func + "\" timestamp=\""
						+ DateUtil.getTimestamp() + "\" auth=\"" + Base64Util.getBASE64(auth) + "\"/>";
			}
		};
	}

	private static ImeiloginReq imei(String account, String password) {
		ImeiloginReq imei = new ImeiloginReq();
		imei.setAccount(account);
		imei.setPassword(password);
		imei.setImei("358240051111110");
		return imei;
	}

	private static ValidcodeloginReq code(String validcode) {
		ValidcodeloginReq code = new ValidcodeloginReq();
		code.setAccount("10010");
		code.setValidcode(validcode);
		return code;
	}

	private static Req baseinfo() {
		return request("getbaseinfo", "YOUR_APP_USER:YOUR_APP_SECRET");
	}

	@Test
	public void tasksReachTheirHandlersWithTheParsedData() throws Exception {
		MediaServerlistReq servers = new MediaServerlistReq();
		servers.setUsername("demo");
		servers.setPassword("demo123");
		servers.setAccount("demo");
		// mediaserverList returns two servers, and the first uses port 554.
		Reply reply = run(HttpCmd.mediaserverList.getValue(), servers);
		assertEquals(200, reply.getHttpRespStatus());
		assertEquals(200, reply.getXmlRespStatus());
		assertEquals(2, reply.getDatas().size());
		MediaServerlistResp first = (MediaServerlistResp) reply.getDatas().get(0);
		assertEquals(554, first.getPort());
		assertEquals(1, ((MediaServerlistResp) reply.getDatas().get(1)).getOrder());

		ConfigmygroupReq groups = new ConfigmygroupReq();
		groups.setUsername("demo");
		groups.setPassword("demo123");
		reply = run(HttpCmd.grouplist.getValue(), groups);
		assertEquals(2, reply.getDatas().size());
		assertEquals("室外", ((GrouplistResp) reply.getDatas().get(1)).getGroupname());

		// userinfo goes through the generic request with the demo credentials.
		reply = run(HttpCmd.userinfo.getValue(), request("userinfo", "demo:demo123"));
		assertEquals("演示用户", ((UserInfoResp) reply.getDatas().get(0)).getName());
	}

	@Test
	public void imeiAndValidationCodeLogins() throws Exception {
		Reply reply = run(HttpCmd.imeilogin.getValue(), imei("demo", "demo123"));
		assertEquals(200, reply.getHttpRespStatus());
		assertEquals(200, reply.getXmlRespStatus());
		ImeiloginResp login = (ImeiloginResp) reply.getDatas().get(0);
		assertEquals("7f3a9c21d4e8", login.getAutho());
		assertEquals("广州", login.getCity());
		// A wrong password still gives HTTP 200, but with XML status 402 and no data.
		reply = run(HttpCmd.imeilogin.getValue(), imei("demo", "wrong"));
		assertEquals(402, reply.getXmlRespStatus());
		assertTrue(reply.getDatas().isEmpty());

		// Only code 135790 is accepted for this account.
		assertEquals(200, run(HttpCmd.validcodelogin.getValue(), code("135790")).getXmlRespStatus());
		assertEquals(402, run(HttpCmd.validcodelogin.getValue(), code("000000")).getXmlRespStatus());
	}

	@Test
	public void tasksPutAtOnceEachGetTheirAnswer() throws Exception {
		String imeilogin = HttpCmd.imeilogin.getValue();
		String validcodelogin = HttpCmd.validcodelogin.getValue();
		// XML status by task position: 200 for a good login or base info, 402 for a wrong password
		// or code, 401 for an unknown account.
		int[] expected = { 200, 402, 401, 200, 402, 200, 200, 402, 401, 200 };
		for (int round = 0; round < 5; round++) {
			// All ten tasks are queued before any wait, so each answer must reach its own handler
			// while others are in flight; five rounds repeat this.
			Reply[] replies = { put(imeilogin, imei("demo", "demo123")), put(imeilogin, imei("demo", "wrong")),
					put(imeilogin, imei("nobody", "x")), put(validcodelogin, code("135790")),
					put(validcodelogin, code("000000")), put(HttpCmd.getbaseinfo.getValue(), baseinfo()),
					put(imeilogin, imei("demo", "demo123")), put(imeilogin, imei("demo", "wrong")),
					put(imeilogin, imei("nobody", "x")), put(validcodelogin, code("135790")) };
			for (int i = 0; i < replies.length; i++) {
				Reply reply = replies[i];
				TestServers.await(() -> reply.got);
				assertEquals("round " + round + " task " + i, 200, reply.getHttpRespStatus());
				assertEquals("round " + round + " task " + i, expected[i], reply.getXmlRespStatus());
			}
		}
	}

	@Test
	public void baseInfoPointsAtThePlatform() throws Exception {
		// Base info names the app id, the port and the submit address of the platform.
		Reply reply = run(HttpCmd.getbaseinfo.getValue(), baseinfo());
		assertEquals(200, reply.getXmlRespStatus());
		GetbaseinfoResp info = (GetbaseinfoResp) reply.getDatas().get(0);
		assertEquals("realwatch", info.getAppid());
		assertEquals(8080, info.getBopPort());
		assertEquals("http://127.0.0.1:8080/UserInfo/doAction", info.getSubmitUrl());
	}

	@Test
	public void refusalsAndUnknownCommands() throws Exception {
		MediaServerlistReq wrong = new MediaServerlistReq();
		wrong.setUsername("demo");
		wrong.setPassword("wrong");
		Reply reply = run(HttpCmd.mediaserverList.getValue(), wrong);
		assertEquals(200, reply.getHttpRespStatus());
		assertEquals(402, reply.getXmlRespStatus());
		assertTrue(reply.getDatas().isEmpty());

		Req userinfo = request("userinfo", "demo:demo123");
		// An empty request body gives HTTP 400 and no parsed data.
		reply = run(HttpCmd.userinfo.getValue(), new Req() {
			@Override
			public String getReqXml() {
				return "";
			}
		});
		assertEquals(400, reply.getHttpRespStatus());
		assertTrue(reply.getDatas().isEmpty());

		// An unknown command name gets no handler call: after a second and an idled looper, got is
		// still false.
		Reply unknown = put("Nosuchcommand", userinfo);
		Thread.sleep(1000);
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(unknown.got);

		assertEquals("对不起,用户密码错误.", XmlStatus.V402.toString());
		assertEquals("对不起,请求数据出现问题,请稍后再试.", XmlStatus.map.getText(999));
		// DefaultUser counts the username Test as a default user and demo as not.
		assertTrue(new DefaultUser().setUsername("Test").isDefaultUser());
		assertFalse(new DefaultUser().setUsername("demo").isDefaultUser());
	}

	@Test
	public void httpHelpers() throws Exception {
		TestServers.platform();
		Message[] got = new Message[2];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A message with what 200 goes to slot 0 and any other to slot 1. Message.obtain
				// copies it, since the looper recycles the original after handleMessage.
				got[msg.what == 200 ? 0 : 1] = Message.obtain(msg);
			}
		};
		// A valid pair is converted and returned under the keys x and y, together with the
		// caller's index 7.
		HttpClient.getInstance().googleMap2baiduMap(7, new Double[] { 113.264385, 23.129112 }, handler);
		TestServers.await(() -> got[0]);
		assertEquals(113.2708, got[0].getData().getDouble("x"), 0.0001);
		assertEquals(23.1353, got[0].getData().getDouble("y"), 0.0001);
		assertEquals(7, got[0].getData().getInt("index"));
		// A NaN input still gets an answer, on the non-200 path, and the index is kept.
		HttpClient.getInstance().googleMap2baiduMap(8, new Double[] { Double.NaN, 23.0 }, handler);
		assertEquals(8, TestServers.await(() -> got[1]).getData().getInt("index"));

		Request dead = new Request();
		dead.setAccessUrl("http://127.0.0.1:1/ndisp&stop");
		// sendRequest returns false when the connection is refused and true when the platform
		// server answers.
		assertFalse(HttpClient.getInstance().sendRequest(dead));
		Request live = new Request();
		live.setAccessUrl("http://127.0.0.1:8080/ndisp&stop");
		assertTrue(HttpClient.getInstance().sendRequest(live));
	}
}
