// Stand-in for the video platform's servers: the login/alert service, the platform's XML API
// (doAction), a camera's HTTP control (ndisp&CMD) and the map coordinate service (/ag/coord/convert).
package stubs.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PlatformServer implements HttpHandler {

	/** 收到的 reportactiveuser 上报（打印出的行） */
	public final List<String> reports = new CopyOnWriteArrayList<String>();
	/** 收到的摄像机控制命令（打印出的行） */
	public final List<String> commands = new CopyOnWriteArrayList<String>();

	// 数据文件：每行按 tab 分列
	private final Map<String, String> users = new LinkedHashMap<String, String>();
	private final List<String[]> cameras;
	private final List<String[]> alerts;
	private final List<String[]> groups;
	private final List<String[]> mediaservers;
	private final List<String[]> userinfos;
	private final List<String[]> logins;
	private final List<String[]> baseinfo;

	private PlatformServer(Path dir) throws IOException {
		for (String[] u : read(dir.resolve("users.txt"))) {
			users.put(u[0], u[1]);
		}
		cameras = read(dir.resolve("cameras.txt"));
		alerts = read(dir.resolve("alerts.txt"));
		groups = read(dir.resolve("groups.txt"));
		mediaservers = read(dir.resolve("mediaservers.txt"));
		userinfos = read(dir.resolve("userinfo.txt"));
		logins = read(dir.resolve("logins.txt"));
		baseinfo = read(dir.resolve("baseinfo.txt"));
	}

	public static PlatformServer start(int port, int mapPort) throws IOException {
		PlatformServer p = new PlatformServer(Paths.get("stubs/data"));
		p.listen(port);
		if (mapPort > 0) {
			p.listen(mapPort);
		}
		return p;
	}

	private void listen(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int mapPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		start(port, mapPort);
		System.out.println("platform stand-in on 127.0.0.1:" + port + (mapPort > 0 ? " and :" + mapPort : ""));
	}

	private static List<String[]> read(Path file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			rows.add(line.split("\t", -1));
		}
		return rows;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath();
			if ("GET".equals(method) && path.startsWith("/ndisp&")) {
				String host = ex.getRequestHeaders().getFirst("Host");
				if (host == null) {
					host = "127.0.0.1:" + ex.getLocalAddress().getPort();
				}
				String line = "camera " + host + " " + path.substring(1);
				System.out.println(line);
				commands.add(line);
				reply(ex, 200, "text/plain", "OK");
			} else if ("GET".equals(method) && path.equals("/ag/coord/convert")) {
				reply(ex, 200, "text/plain", convert(ex.getRequestURI().getRawQuery()));
			} else if ("POST".equals(method)) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (body.startsWith("login\t")) {
					reply(ex, 200, "text/plain", login(body));
				} else if (body.startsWith("lastalert\t") || body.startsWith("queryalert\t")) {
					reply(ex, 200, "text/plain", alert(body, ex.getRequestHeaders().getFirst("Authorization")));
				} else if (body.startsWith("<?xml") || body.startsWith("<request")) {
					reply(ex, 200, "text/xml; charset=UTF-8", xml(body));
				} else {
					reply(ex, 400, "text/plain", "bad request");
				}
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** 0 = 用户名密码正确, 401 = 无此用户, 402 = 密码错误 */
	private int check(String user, String pass) {
		String known = users.get(user);
		if (known == null) {
			return 401;
		}
		return known.equals(pass) ? 0 : 402;
	}

	// login\t2\nUSER\tPASS\n
	private String login(String body) {
		String[] lines = body.split("\n");
		String[] up = lines.length > 1 ? lines[1].split("\t", -1) : new String[0];
		String user = up.length > 0 ? up[0] : "";
		String pass = up.length > 1 ? up[1] : "";
		int st = check(user, pass);
		if (st != 0) {
			return "loginres\t0\t" + st;
		}
		List<String> out = new ArrayList<String>();
		for (String[] c : cameras) {
			if (c[0].equals(user)) {
				out.add(c[1] + "\t" + c[2] + "\t" + c[3] + "\t" + c[4] + "\t" + c[5]);
			}
		}
		out.add(0, "loginres\t" + out.size() + "\t200");
		return String.join("\n", out);
	}

	// lastalert\t0\n  或  queryalert\t4\nCAMID\tSTART\tEND\tMAX\n ，需 Basic 认证
	private String alert(String body, String authorization) {
		String[] lines = body.split("\n");
		String cmd = lines[0].split("\t")[0];
		String user = null;
		if (authorization != null && authorization.startsWith("Basic ")) {
			String[] up = decodeAuth(authorization.substring(6).trim());
			if (up != null && check(up[0], up[1]) == 0) {
				user = up[0];
			}
		}
		if (user == null) {
			return cmd + "res\t0\t401";
		}
		List<String[]> found = new ArrayList<String[]>();
		if (cmd.equals("lastalert")) {
			List<String> camIds = new ArrayList<String>();
			for (String[] c : cameras) {
				if (c[0].equals(user)) {
					camIds.add(c[1]);
				}
			}
			for (String[] a : alerts) {
				if (camIds.contains(a[0])) {
					found.add(a);
				}
			}
			found.sort(Comparator.comparing((String[] a) -> a[4]).reversed());
		} else {
			String[] q = lines.length > 1 ? lines[1].split("\t", -1) : new String[0];
			String camId = q.length > 0 ? q[0] : "";
			String startTime = q.length > 1 ? q[1] : "";
			String endTime = q.length > 2 ? q[2] : "";
			int max = 0;
			try {
				max = Integer.parseInt(q.length > 3 ? q[3].trim() : "");
			} catch (NumberFormatException e) {
				max = 0;
			}
			for (String[] a : alerts) {
				if (a[0].equals(camId) && startTime.compareTo(a[4]) <= 0 && a[4].compareTo(endTime) <= 0) {
					if (max > 0 && found.size() >= max) {
						break;
					}
					found.add(a);
				}
			}
		}
		List<String> out = new ArrayList<String>();
		out.add(cmd + "res\t" + found.size() + "\t200");
		for (String[] a : found) {
			out.add(a[0] + "\t" + a[1] + "\t" + a[2] + "\t" + a[3] + "\t" + a[4]);
		}
		return String.join("\n", out);
	}

	/** Base64(user:pass) -> {user, pass}; 不能解码时为 null */
	private static String[] decodeAuth(String b64) {
		try {
			String s = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
			int i = s.indexOf(':');
			if (i < 0) {
				return new String[] { s, "" };
			}
			return new String[] { s.substring(0, i), s.substring(i + 1) };
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// <request func="NAME" timestamp=".." auth="BASE64(user:pass)">children</request>
	private String xml(String body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element req = f.newDocumentBuilder()
				.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		String func = req.getAttribute("func");
		String[] up = decodeAuth(req.getAttribute("auth"));
		int st = up == null ? 401 : check(up[0], up[1]);
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		if (st != 0) {
			return sb.append("<response func=\"" + esc(func) + "\" status=\"" + st + "\"/>").toString();
		}
		String user = up[0];
		if (func.equals("reportactiveuser")) {
			StringBuilder line = new StringBuilder("reportactiveuser");
			for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					line.append(' ').append(n.getLocalName()).append('=').append(n.getTextContent().trim());
				}
			}
			System.out.println(line);
			reports.add(line.toString());
			sb.append("<response func=\"reportactiveuser\" status=\"200\"/>");
		} else if (func.equals("grouplist") || func.equals("configmygroup")) {
			sb.append("<response func=\"grouplist\" status=\"200\">");
			for (String[] g : groups) {
				if (g[0].equals(user)) {
					sb.append("<group groupid=\"" + esc(g[1]) + "\" groupname=\"" + esc(g[2]) + "\"/>");
				}
			}
			sb.append("</response>");
		} else if (func.equals("mediaserverList")) {
			sb.append("<response func=\"mediaserverList\" status=\"200\">");
			for (String[] m : mediaservers) {
				sb.append("<mediaserver ipaddress=\"" + esc(m[0]) + "\" port=\"" + esc(m[1]) + "\" describe=\""
						+ esc(m[2]) + "\"/>");
			}
			sb.append("</response>");
		} else if (func.equals("userinfo")) {
			String[] u = row(userinfos, user);
			if (u == null) {
				sb.append("<response func=\"userinfo\" status=\"404\"/>");
			} else {
				String[] tags = { "name", "usernumber", "type", "reg_date", "address", "city", "email", "birthday",
						"sex", "isptz", "deviceAlertControl" };
				sb.append("<response func=\"userinfo\" status=\"200\">");
				for (int i = 0; i < tags.length; i++) {
					String v = i + 1 < u.length ? u[i + 1] : "";
					sb.append("<" + tags[i] + ">" + esc(v) + "</" + tags[i] + ">");
				}
				sb.append("</response>");
			}
		} else if (func.equals("imeilogin") || func.equals("validcodelogin")) {
			String account = text(req, "account");
			String[] login = row(logins, account);
			if (func.equals("imeilogin")) {
				st = check(account, text(req, "password"));
			} else {
				st = login == null ? 401 : login[1].equals(text(req, "validcode")) ? 0 : 402;
			}
			if (st != 0) {
				return sb.append("<response func=\"" + func + "\" status=\"" + st + "\"/>").toString();
			}
			sb.append("<response func=\"" + func + "\" status=\"200\">");
			if (func.equals("imeilogin")) {
				String[] info = row(userinfos, account);
				sb.append("<user autho=\"" + esc(login == null ? "" : login[2]) + "\" city=\"" + esc(info == null ? "" : info[6]) + "\"/>");
			}
			sb.append("</response>");
		} else if (func.equals("getbaseinfo")) {
			sb.append("<response func=\"getbaseinfo\" status=\"200\"><baseinfo");
			for (String[] b : baseinfo) {
				sb.append(" " + b[0] + "=\"" + esc(b[1]) + "\"");
			}
			sb.append("/></response>");
		} else {
			sb.append("<response func=\"" + esc(func) + "\" status=\"501\"/>");
		}
		return sb.toString();
	}

	/** 第一列为 key 的行；没有时为 null */
	private static String[] row(List<String[]> rows, String key) {
		for (String[] r : rows) {
			if (r[0].equals(key)) {
				return r;
			}
		}
		return null;
	}

	/** request 下子元素 tag 的文本；没有时为 "" */
	private static String text(Element req, String tag) {
		org.w3c.dom.NodeList l = req.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// GCJ-02 -> BD-09，x/y 为 Base64 的 Double.toString
	private static String convert(String query) {
		Double x = null;
		Double y = null;
		if (query != null) {
			for (String kv : query.split("&")) {
				int i = kv.indexOf('=');
				if (i < 0) {
					continue;
				}
				String k = kv.substring(0, i);
				String v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
				try {
					if (k.equals("x")) {
						x = Double.valueOf(v);
					} else if (k.equals("y")) {
						y = Double.valueOf(v);
					}
				} catch (NumberFormatException e) {
					return "{\"error\":1,\"x\":\"\",\"y\":\"\"}";
				}
			}
		}
		if (x == null || y == null || x.isNaN() || y.isNaN() || x.isInfinite() || y.isInfinite()) {
			return "{\"error\":1,\"x\":\"\",\"y\":\"\"}";
		}
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		double lon = z * Math.cos(theta) + 0.0065;
		double lat = z * Math.sin(theta) + 0.006;
		Base64.Encoder b = Base64.getEncoder();
		return "{\"error\":0,\"x\":\"" + b.encodeToString(Double.toString(lon).getBytes(StandardCharsets.UTF_8))
				+ "\",\"y\":\"" + b.encodeToString(Double.toString(lat).getBytes(StandardCharsets.UTF_8)) + "\"}";
	}
}
