/*
 * A single-method callback that is invoked with the Response of a finished request.
 */
package com.zentalix.zb.http.api;

/**
 * 请求完成后的回调
 */
public interface MessageCallbackI {

	void callback(Response resp);
}
