/*
 * Holds a device target and an NDISP command and renders them as the text of an RTSP-style NDISP
 * request, which Rtsp4NdispTask writes to its socket. getReqString emits a request line, a CSeq
 * from a counter shared by all instances, a URL line carrying command and parameter, and then
 * device headers. Each line ends in CRLF, and a blank line closes the message. clone and
 * convertToStopCmd build new requests from the same fields.
 */
package com.zentalix.zb.ndsip;

import com.zentalix.zb.http.api.MessageCallback4RtspI;

/**
 * NDISP 请求包装类
 */
public class RtspReq4Ndisp implements RtspReqI,Cloneable {
	
	private String ndispCmd;
	private String ndispParam;
	private String deviceId;
	private String deviceIp;
	private int devicePort;
	private int deviceCh;
	/**
	 * deviceName and devicePwd are not written by getReqString and are not copied by clone or
	 * convertToStopCmd.
	 */
	private int deviceName;
	private int devicePwd;
	private String deviceCpuType;
	private String rtspIp;
	private int rtspPort;
	
	private MessageCallback4RtspI callback;


	/**
	 * Shared by every instance; getReqid cycles it through 1 to 9.
	 */
	static int reqid = 1;
	
	
	public String getRtspIp() {
		return rtspIp;
	}

	public void setRtspIp(String rtspIp) {
		this.rtspIp = rtspIp;
	}

	public int getRtspPort() {
		return rtspPort;
	}

	public void setRtspPort(int rtspPort) {
		this.rtspPort = rtspPort;
	}

	public String getNdispCmd() {
		return ndispCmd;
	}

	public void setNdispCmd(String ndispCmd) {
		this.ndispCmd = ndispCmd;
	}

	public String getNdispParam() {
		return ndispParam;
	}

	public void setNdispParam(String ndispParam) {
		this.ndispParam = ndispParam;
	}

	public String getDeviceCpuType() {
		return deviceCpuType;
	}

	public void setDeviceCpuType(String deviceCpuType) {
		this.deviceCpuType = deviceCpuType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public int getDevicePort() {
		return devicePort;
	}

	public void setDevicePort(int devicePort) {
		this.devicePort = devicePort;
	}

	public int getDeviceCh() {
		return deviceCh;
	}

	public void setDeviceCh(int deviceCh) {
		this.deviceCh = deviceCh;
	}

	
	public String getReqString(){
		StringBuffer sb = new StringBuffer();
		// Null fields are concatenated as the text "null"; with rtspPort 554 the line ends ":554
		// RTSP/1.0".
		sb.append("NDISP rtsp://"+getRtspIp()+":"+getRtspPort()+" RTSP/1.0");
		sb.append("\r\n");
		sb.append("CSeq: "+getReqid());
		sb.append("\r\n");
		// Command and parameter are joined with no separator: "left" and "" give "URL:
		// /ndisp&left", and a null parameter would add "null".
		sb.append("URL: /ndisp&"+getNdispCmd()+getNdispParam());
		sb.append("\r\n");
		
		// The default is stored in the field, so later clones also carry it.
		if(getDeviceCpuType()==null || getDeviceCpuType().equals(""))
			setDeviceCpuType("IMAGIA");
		sb.append("DeviceType: "+getDeviceCpuType());
		sb.append("\r\n");
		sb.append("DeviceID: "+getDeviceId());
		sb.append("\r\n");
		sb.append("IPAddress: "+getDeviceIp());
		sb.append("\r\n");
		sb.append("Port: "+getDevicePort());
		sb.append("\r\n");
		sb.append("CH: "+getDeviceCh());
		sb.append("\r\n");
		// The second CRLF ends the header block with an empty line.
		sb.append("\r\n");
		return sb.toString();
	}
	
	/**
	 * Checks before incrementing: with reqid 9 it returns "9" and leaves 10, and the next call
	 * resets to 1 and returns "1".
	 */
	private static String getReqid(){
		if(reqid>=10 )
			reqid =1;
		return reqid++ +"";
	}

	@Override
	public MessageCallback4RtspI getCallback() {
		return this.callback;
	}

	@Override
	public void setCallback(MessageCallback4RtspI callback) {
		this.callback = callback;
	}

	@Override
	public RtspReq4Ndisp clone() throws CloneNotSupportedException {
		RtspReq4Ndisp req = new RtspReq4Ndisp();
		req.setCallback(getCallback());
		req.setDeviceCh(getDeviceCh());
		req.setDeviceId(getDeviceId());
		req.setDeviceIp(getDeviceIp());
		req.setDevicePort(getDevicePort());
		req.setDeviceCpuType(getDeviceCpuType());
		req.setNdispCmd(getNdispCmd());
		req.setNdispParam(getNdispParam());
		req.setRtspIp(getRtspIp());
		req.setRtspPort(getRtspPort());
		return req;
	}

	public int getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(int deviceName) {
		this.deviceName = deviceName;
	}

	public int getDevicePwd() {
		return devicePwd;
	}

	public void setDevicePwd(int devicePwd) {
		this.devicePwd = devicePwd;
	}
	

	/**
	 * Keeps the same target and callback but sets command "stop" and an empty parameter, so the
	 * URL line reads "/ndisp&stop".
	 */
	public RtspReq4Ndisp convertToStopCmd(){
		RtspReq4Ndisp req = new RtspReq4Ndisp();
		req.setCallback(getCallback());
		req.setDeviceCh(getDeviceCh());
		req.setDeviceId(getDeviceId());
		req.setDeviceIp(getDeviceIp());
		req.setDevicePort(getDevicePort());
		req.setDeviceCpuType(getDeviceCpuType());
		req.setNdispCmd(NDISP.ndisp_stop);
		req.setNdispParam("");
		req.setRtspIp(getRtspIp());
		req.setRtspPort(getRtspPort());
		return req;
	}
}
