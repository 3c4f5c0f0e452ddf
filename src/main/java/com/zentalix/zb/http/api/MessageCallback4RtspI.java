/*
 * A single-method callback that receives the parsed reply of an NDISP RTSP request.
 */
package com.zentalix.zb.http.api;

import com.zentalix.zb.ndsip.RtspResp4Ndisp;

/**
 * NDISP rtsp 请求返回的回调
 */
public interface MessageCallback4RtspI {

	void callback4Rtsp(RtspResp4Ndisp resp);
}
