/*
 * A request that carries the callback to be used when its RTSP reply arrives, through a getter and
 * setter pair.
 */
package com.zentalix.zb.ndsip;

import com.zentalix.zb.http.api.MessageCallback4RtspI;

/**
 * rtsp 控制请求: 带返回回调
 */
public interface RtspReqI {

	MessageCallback4RtspI getCallback();

	void setCallback(MessageCallback4RtspI callback);
}
