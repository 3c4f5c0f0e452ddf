/*
 * Sends one NDISP request over a socket the caller has already opened. sendRtspMessage writes the
 * request text from RtspReq4Ndisp to the socket and returns an empty-bodied response without
 * reading any reply. sendReq then passes that response to the request's callback if one is set,
 * and logs the target address and command on failure. The task neither opens nor closes the
 * socket.
 */
package com.zentalix.zb.ndsip;

import com.zentalix.zb.defaulted.constant.COMMON_CONSTANT;
import com.zentalix.zb.util.LogUtil;

import java.io.OutputStream;
import java.net.Socket;

/**
 * NDISP rtsp协议处理
 */
public class Rtsp4NdispTask implements RtspTask{

	Socket socket;
	
	
	private RtspReqI req;
	private int connTimeout = COMMON_CONSTANT.RTSP_CONN_TIME_OUT;
	private int readTimeout = COMMON_CONSTANT.RTSP_READ_TIME_OUT;
	

	@Override
	public void sendReq() {
		RtspResp4Ndisp resp;
		try {
			resp = sendRtspMessage(socket);
			if(resp!=null){
				LogUtil.info(this.getClass(), "PTZ请求返回:"+ resp.toString());
				if(req.getCallback()!=null)
					req.getCallback().callback4Rtsp(resp);
			}else{
				LogUtil.info(this.getClass(), "PTZ请求返回 NULL:");
			}
		} catch (Exception e) {
			// req must be an RtspReq4Ndisp, as sendRtspMessage also assumes; otherwise this cast
			// throws from inside the catch block.
			RtspReq4Ndisp ndispReq = (RtspReq4Ndisp) req;
			LogUtil.info(this.getClass(), "PTZ请求ERROR:"+ ndispReq.getRtspIp() + " " + ndispReq.getRtspPort() + 
					" " + ndispReq.getNdispCmd());
			e.printStackTrace();
		}
		
		
	}


	public Rtsp4NdispTask(RtspReqI req,Socket socket) {
		super();
		this.req = req;
		this.socket = socket;
	}
	
	public RtspResp4Ndisp sendRtspMessage(Socket socket) throws Exception{
		RtspReq4Ndisp ndispReq = (RtspReq4Ndisp)req;
		LogUtil.info(this.getClass(), ndispReq.getReqString());
		try {
			OutputStream os  = socket.getOutputStream();
			// Uses the platform default charset. A write error goes to sendReq, which logs it and
			// calls no callback.
			os.write(ndispReq.getReqString().getBytes());
		} catch (Exception e) {
			throw e;
		}
		return new RtspResp4Ndisp(new byte[0]);
	}

}
