package com.zentalix.zb.ndsip;

/**
 * 发送一个 rtsp 控制请求
 */
public interface RtspTask {

	/**
	 * Sends one request; handling any reply is left to the implementer.
	 */
	void sendReq();
}
