package com.zentalix.zb.defaulted.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 按超时时间 (毫秒) 生成 HTTP 客户端: 连接超时和读取超时相同
 */
public class CustomerHttpClient {

	public static DefaultHttpClient getHttpClient(int timeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		return new DefaultHttpClient(params);
	}
}
