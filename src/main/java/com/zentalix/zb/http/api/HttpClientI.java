package com.zentalix.zb.http.api;

/**
 * 执行 HTTP 请求, 把结果放入 Response
 */
public interface HttpClientI {

	/**
	 * The result goes into the given response, not a return value.
	 */
	void doAction(Request request, Response response);
}
