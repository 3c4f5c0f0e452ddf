/*
 * Replaces the host of a URL with the address DNS gives for it, keeping the protocol, port, path,
 * query and fragment, and falls back to the input unchanged on any error.
 */
package com.zentalix.zb.util;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;

/**
 * 域名解析: 把地址中的主机名换成解析出的 IP
 */
public class DnsUtil {

	/**
	 * 解析失败时原样返回
	 */
	public static String domain2ip(String url) {
		try {
			URL u = new URL(url);
			// Blocking DNS lookup; when the host is already a literal address, that address is
			// returned.
			InetAddress addr = InetAddress.getByName(u.getHost());
			String ip = addr.getHostAddress();
			if (addr instanceof Inet6Address) {
				// IPv6 addresses must be bracketed to stand as a URL host, otherwise their colons
				// would be read as a port separator.
				ip = "[" + ip + "]";
			}
			// getFile covers the path and query but not the fragment, so the fragment is appended
			// again by hand.
			String ref = u.getRef() == null ? "" : "#" + u.getRef();
			return new URL(u.getProtocol(), ip, u.getPort(), u.getFile())
					.toString() + ref;
		} catch (Exception e) {
			LogUtil.info(DnsUtil.class, "域名解析失败:" + url + " " + e.getMessage());
			// Covers malformed URLs and unknown hosts alike, and only logs the error.
			return url;
		}
	}
}
