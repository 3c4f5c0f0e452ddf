package com.zentalix.zb.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * rtsp 地址解析: rtsp://ip[:port]/path, 端口缺省为 554.
 */
public class MediaServerUtil {

	/**
	 * Group 1 is the host, which can hold no colon or slash, so a bracketed IPv6 host never
	 * matches. Group 2 is an optional decimal port, and group 3 is an optional path beginning with
	 * a slash. The ^ and $ anchors make find succeed only on a whole-string match.
	 */
	private static final Pattern RTSP_URL = Pattern
			.compile("^rtsp://([^:/]+)(?::(\\d+))?(/.*)?$");

	public static String getRtspIpForUrl(String url) {
		Matcher m = RTSP_URL.matcher(url);
		// Null when the address is not in rtsp form.
		return m.find() ? m.group(1) : null;
	}

	public static int getRtspPortForUrl(String url) {
		Matcher m = RTSP_URL.matcher(url);
		if (m.find() && m.group(2) != null) {
			// A port too large for an int makes parseInt throw.
			return Integer.parseInt(m.group(2));
		}
		// Returned both when no port is written and when the address does not match at all.
		return 554;
	}

	public static String replaceIpPortForRtsp(String url, String ip, int port) {
		Matcher m = RTSP_URL.matcher(url);
		if (!m.find()) {
			return url;
		}
		return "rtsp://" + ip + ":" + port + (m.group(3) == null ? "" : m.group(3));
	}

	/**
	 * rtsp ip, rtsp port, 然后是路径中以 "_" 分隔的设备 ip, 设备端口, 设备 id, 通道 (去掉扩展名);
	 * 不是 rtsp 地址时为空.
	 */
	public static List<String> getParams(String url) {
		List<String> params = new ArrayList<String>();
		Matcher m = RTSP_URL.matcher(url);
		if (!m.find()) {
			return params;
		}
		params.add(m.group(1));
		// Takes the port through getRtspPortForUrl, so a missing port appears as "554".
		params.add(String.valueOf(getRtspPortForUrl(url)));
		// Drops the leading slash; a path of just "/" or no path at all leaves an empty string.
		String path = m.group(3) == null ? "" : m.group(3).substring(1);
		if (path.lastIndexOf('.') != -1) {
			path = path.substring(0, path.lastIndexOf('.'));
		}
		for (String part : path.split("_")) {
			if (part.length() > 0) {
				params.add(part);
			}
		}
		return params;
	}
}
