/*
 * Routes camera pan-tilt, zoom, channel and mode commands to either the RTSP controller or the
 * HTTP controller, chosen by the static usePtzRtsp flag. Movement, pan-tilt and zoom calls first
 * check the static enablePtz flag and only log when it is off. Channel and mode switches skip that
 * check. On the RTSP route the caller's socket is set on the shared controller just before each
 * command, while the HTTP route takes the device address and port from the request.
 * getRtspReq4Ndisp builds such a request from parameters found in an RTSP address.
 */
package com.zentalix.zb.device.control;

import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;

import java.net.Socket;
import java.util.List;

/**
 * 包含http协议和rtsp协议的视频控制
 * 
 *
 */
public class ControlUtil {

	/**
	 * 目前是使用rtsp的控制方式
	 */
	public static boolean usePtzRtsp = true;

	public static HttpControlUtil httpCtrl = HttpControlUtil.getInstance();
	public static RtspControlUtil rtspCtrl = RtspControlUtil.getInstance();


	/**
	 * Off by default, so gotoPosition, ptzCtrl, zoomIn and zoomOut do nothing until it is set to
	 * true.
	 */
	public static boolean enablePtz = false;

	/**
	 * 统一 移动云台入口
	 * 
	 * @param width
	 * @param height
	 * @param toX
	 * @param toY
	 * @param req
	 * @param socket
	 */
	public static void gotoPosition(float width, float height, float toX,
			float toY,  RtspReq4Ndisp req, Socket socket) {
		if (!enablePtz) {
			LogUtil.info(ControlUtil.class, "send ptz enable is false ");
			return;
		}

		if(usePtzRtsp){
			// setSocket returns the singleton itself, so this socket stays stored there for later
			// calls until another one is set.
			rtspCtrl.setSocket(socket).gotoPosition(width, height, toX, toY, req);
		}else{
			httpCtrl.gotoPosition(width, height, toX, toY, req.getDeviceIp(), req.getDevicePort());
		}
	}

	/**
	 * 统一云台控制入口
	 * 
	 * @param req
	 * @param socket
	 */
	public static void ptzCtrl(RtspReq4Ndisp req, Socket socket) {
		if (!enablePtz) {
			LogUtil.info(ControlUtil.class, "send ptz enable is false ");
			return;
		}
		if(usePtzRtsp){
			rtspCtrl.setSocket(socket).ptzCtrl(req);
		}else{
			httpCtrl.ptzCtrl(req.getNdispCmd(), req.getDeviceIp(), req.getDevicePort());
		}
	}

	/**
	 * 统一的放大 入口
	 * 
	 * @param req
	 * @param socket
	 */
	public static void zoomIn(RtspReq4Ndisp req, Socket socket) {
		if (!enablePtz) {
			LogUtil.info(ControlUtil.class, "send ptz enable is false ");
			return;
		}
		if(usePtzRtsp){
			rtspCtrl.setSocket(socket).zoomIn(req);
		}else{
			httpCtrl.zoomIn(req.getDeviceIp(), req.getDevicePort());
			
		}
	}

	/**
	 * 统一的 缩小 入口
	 * 
	 * @param req
	 * @param socket
	 */
	public static void zoomOut(RtspReq4Ndisp req, Socket socket) {
		if (!enablePtz) {
			LogUtil.info(ControlUtil.class, "send ptz enable is false ");
			return;
		}
		if(usePtzRtsp){
			rtspCtrl.setSocket(socket).zoomOut(req);
		}else{
			httpCtrl.zoomOut(req.getDeviceIp(), req.getDevicePort());
			
		}
	}
	
	/**
	 * 切换频道
	 * @param ch
	 * @param req
	 * @param socket
	 */
	public static void changeChannel(int ch,RtspReq4Ndisp req, Socket socket){
		if(usePtzRtsp){
			rtspCtrl.setSocket(socket).changeChannel(ch, req);
		}else{
			httpCtrl.changeChannel(ch, req.getDeviceIp(), req.getDevicePort());
		}
	}
	
	/**
	 * model 切换
	 * 
	 */
	public static void changeModel(String modelCmd, RtspReq4Ndisp req,  Socket socket){
		if(usePtzRtsp){
			rtspCtrl.setSocket(socket).changeModel(modelCmd, req);
		}else{
			httpCtrl.changeModel(modelCmd, req.getDeviceIp(), req.getDevicePort());
		}
	}
	
	/**
	 * 根据rtsp地址中的参数 构造 RtspReq4Ndisp
	 * @param url
	 * @return
	 */
	public static RtspReq4Ndisp getRtspReq4Ndisp(String url){
		List<String> params = MediaServerUtil.getParams(url);
		RtspReq4Ndisp req = new RtspReq4Ndisp();
		req.setCallback(null);
		// Parameters are read by position: rtsp ip, rtsp port, device ip, device port, device id,
		// channel. A non-empty list needs at least six entries and numeric port and channel
		// values, or get or parseInt throws. An empty list yields a request with only the callback
		// cleared.
		if(params.size() > 0){
			req.setRtspIp(params.get(0));
			req.setRtspPort(Integer.parseInt(params.get(1)));
			req.setDeviceIp(params.get(2));
			req.setDevicePort(Integer.parseInt(params.get(3)));
			req.setDeviceId(params.get(4));
			req.setDeviceCh(Integer.parseInt(params.get(5)));
		}
		return req;
	}
	
}
