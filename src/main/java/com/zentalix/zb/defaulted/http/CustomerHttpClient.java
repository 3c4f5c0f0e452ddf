/*
 * Builds a new client on each call with one timeout value. Plain HTTP is registered on port 80 and
 * HTTPS on port 443 as the default ports of their schemes.
 */
package com.zentalix.zb.defaulted.http;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 按超时时间 (毫秒) 生成 HTTP 客户端: 连接超时和读取超时相同;
 * 连接管理器线程安全, 多个任务线程可同时使用同一客户端
 */
public class CustomerHttpClient {

	public static DefaultHttpClient getHttpClient(int timeout) {
		HttpParams params = new BasicHttpParams();
		// The same value is used for connect and read, and in this library 0 means no limit.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// Each call creates its own connection manager, so clients from separate calls share no
		// pooled connections.
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
	}
}
