/*
 * Wraps the raw bytes of an RTSP reply and turns them into text on demand.
 */
package com.zentalix.zb.ndsip;

/**
 * NDISP rtsp 请求的返回内容
 */
public class RtspResp4Ndisp {

	private byte[] data;

	public RtspResp4Ndisp(byte[] data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Decodes with the platform default charset, and a null array throws here.
		return new String(data);
	}
}
