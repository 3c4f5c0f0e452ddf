/*
 * Builds RTSP-carried camera control commands from an RtspReq4Ndisp and hands each one to
 * HttpServices for sending, wrapped in an Rtsp4NdispTask with a socket. One shared instance holds
 * the socket that ControlUtil sets before each call, so the socket must be set before a command
 * method runs. Devices whose CPU type is "FUHO" get commands with an empty parameter, followed by
 * a stop command sent ctrlTime milliseconds later on a new thread. Other devices get fixed
 * parameters and, for zoom, an immediate stop. deviceAlertControl opens its own socket instead.
 */
package com.zentalix.zb.device.control;

import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.ndsip.Rtsp4NdispTask;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.util.LogUtil;

import java.net.Socket;

public class RtspControlUtil {

	private static final String TAG = RtspControlUtil.class.getSimpleName();

	private static RtspControlUtil instance;

	/**
	 * Delay in milliseconds before each delayed stop command for FUHO devices.
	 */
	private static final int ctrlTime = 500;

	void gotoPosition(float width, float height, float toX, float toY, RtspReq4Ndisp req) {
		// The delayed stops go out on this call's socket, whatever setSocket is given meanwhile.
		final Socket socket = this.socket;
		LogUtil.info(this.getClass(), "send ptz command ");
		
		RtspReq4Ndisp commandX = null;
		RtspReq4Ndisp commandY = null;
		try {
			// Each axis gets its own copy with its own command and parameter, while req stays as
			// given for building the stop commands.
			commandX = req.clone();
			commandY = req.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		StringBuffer direction = new StringBuffer();
		
		
		float centerX = width / 2;    // 视频中心点
		float centerY = height / 2;
		
		float deltaX = toX - centerX;  //实际移动向量
		float deltaY = toY - centerY;

		String cmdX = "";
		String cmdY = "";
		// A zero offset counts as left or down, but its step is then 0 and nothing is sent for
		// that axis.
		if (deltaX > 0) {
			cmdX = "rtpr";
			direction.append("right");
		} else {
			cmdX = "ltpr";
			direction.append("left");
		}

		if (deltaY < 0) {
			cmdY = "uppr";
			direction.append(" up");
		} else {
			cmdY = "dnpr";
			direction.append("down");
		}
		// Scales the offset to 0..5 of the half-width. Example: width 800, toX 700 gives deltaX 300
		// and stepX 3.75.
		float stepX = Math.abs(10 * deltaX / width);  //换算成相片移动比例
		float stepY = Math.abs(10 * deltaY / height);

		direction.append(": (lethX " + stepX + ", lethY " + stepY + ")");
		LogUtil.info(this.getClass(), " move to " + direction.toString());

		commandX.setNdispCmd(cmdX);
		// The step is truncated to an int and written in hex, padded to two digits: a step of 3.75
		// becomes "03".
		commandX.setNdispParam((Integer.toHexString((int) stepX).length() > 1 ? ""
				: "0") + Integer.toHexString((int) stepX));
		commandY.setNdispCmd(cmdY);
		commandY
				.setNdispParam((Integer.toHexString((int) stepY).length() > 1 ? ""
						: "0") + Integer.toHexString((int) stepY));
		
		// An axis moves only when its step is above 1, meaning the offset exceeds a tenth of the
		// frame size. With width 800, deltaX must exceed 80. FUHO devices receive the command with
		// no parameter.
		if (stepX > 1) {
			if ("FUHO".equals(req.getDeviceCpuType())) {
				commandX.setNdispParam("");
				Rtsp4NdispTask r4n = new Rtsp4NdispTask(commandX, socket);
				HttpServices.getInstance().sendPtzByRtsp(r4n);
				LogUtil.info(this.getClass(), "send commandX ");
			} else {
				Rtsp4NdispTask r4n = new Rtsp4NdispTask(commandX, socket);
				HttpServices.getInstance().sendPtzByRtsp(r4n);
				LogUtil.info(this.getClass(), "send commandX ");
			}

		}

		if (stepY > 1) {
			if ("FUHO".equals(req.getDeviceCpuType())) {
				commandY.setNdispParam("");
				Rtsp4NdispTask r4n = new Rtsp4NdispTask(commandY, socket);
				// When both axes move on a FUHO device, an extra stop built from req is scheduled
				// ctrlTime later, before the vertical command is sent.
				if (stepX > 1) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(ctrlTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Rtsp4NdispTask r4n = new Rtsp4NdispTask(
									req.convertToStopCmd(), socket);
							HttpServices.getInstance().sendPtzByRtsp(r4n);
						}
					}).start();
				}
				HttpServices.getInstance().sendPtzByRtsp(r4n);
				LogUtil.info(this.getClass(), "send commandY ");
			} else {
				Rtsp4NdispTask r4n = new Rtsp4NdispTask(commandY, socket);
				HttpServices.getInstance().sendPtzByRtsp(r4n);
				LogUtil.info(this.getClass(), "send commandY ");
			}
		}
		
		// FUHO 设备需在延时后发送停止命令
		if("FUHO".equals(req.getDeviceCpuType())){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(ctrlTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Rtsp4NdispTask r4n = new Rtsp4NdispTask(
							req.convertToStopCmd(), socket);
					HttpServices.getInstance().sendPtzByRtsp(r4n);
				}
			}).start();
		}
		

	}

	void ptzCtrl(RtspReq4Ndisp req) {
		final Socket socket = this.socket;
		if("FUHO".equals(req.getDeviceCpuType())){
			// The caller's req is changed in place, here and in the other command methods, and the
			// delayed stop is built from it after ctrlTime.
			req.setNdispParam("");
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(ctrlTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Rtsp4NdispTask r4n = new Rtsp4NdispTask(
							req.convertToStopCmd(), socket);
					HttpServices.getInstance().sendPtzByRtsp(r4n);
				}
			}).start();
			
			LogUtil.info(this.getClass(), "send ptzCtrl ");
		}else{
			// Non-FUHO devices get the command with parameter "20" and no stop from this method.
			req.setNdispParam("20");
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			LogUtil.info(this.getClass(), "send ptzCtrl ");
		}

	}


	void zoomIn(RtspReq4Ndisp req) {
		final Socket socket = this.socket;

		if("FUHO".equals(req.getDeviceCpuType())){
			req.setNdispParam("");
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(ctrlTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Rtsp4NdispTask r4n = new Rtsp4NdispTask(
							req.convertToStopCmd(), socket);
					HttpServices.getInstance().sendPtzByRtsp(r4n);
				}
			}).start();
			
			LogUtil.info(this.getClass(), "send zoomIn ");
		}else{
			// For non-FUHO devices, zoom in is a fixed "zapr" with "01", followed at once by a
			// stop. FUHO devices keep the command already in req.
			req.setNdispCmd("zapr");
			req.setNdispParam("01");
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			HttpServices.getInstance().sendPtzByRtsp(
					new Rtsp4NdispTask(req.convertToStopCmd(), socket));
			LogUtil.info(this.getClass(), "send zoomIn ");
		}

		
	}

	void zoomOut(RtspReq4Ndisp req) {
		final Socket socket = this.socket;
		
		if("FUHO".equals(req.getDeviceCpuType())){
			req.setNdispParam("");
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(ctrlTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Rtsp4NdispTask r4n = new Rtsp4NdispTask(
							req.convertToStopCmd(), socket);
					HttpServices.getInstance().sendPtzByRtsp(r4n);
				}
			}).start();
			
			LogUtil.info(this.getClass(), "send zoomOut ");
		}else{
			// Same pattern as zoomIn, with "zspr" as the command.
			req.setNdispCmd("zspr");
			req.setNdispParam("01");
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			HttpServices.getInstance().sendPtzByRtsp(
					new Rtsp4NdispTask(req.convertToStopCmd(), socket));
			LogUtil.info(this.getClass(), "send zoomOut ");
		}

		
		
	}

	void changeChannel(int ch, RtspReq4Ndisp req ) {
		String channel = String.valueOf(ch);

		// Channels below 10 are padded to two digits: 3 becomes "03", while 12 stays "12".
		if (ch < 10) {
			channel = new StringBuilder().append(0).append(channel).toString();
		}
		req.setNdispCmd("mchr");
		req.setNdispParam(channel);
		// Uses the socket field directly, as left by the latest setSocket call.
		Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
		HttpServices.getInstance().sendPtzByRtsp(r4n);
		LogUtil.info(this.getClass(), "send changeChannel " + ch);
	}

	void changeModel(String modelCmd, RtspReq4Ndisp req ) {
		req.setNdispCmd(modelCmd);
		// The mode is sent as the command itself, with an empty parameter and no stop.
		req.setNdispParam("");
		Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
		HttpServices.getInstance().sendPtzByRtsp(r4n);
		LogUtil.info(this.getClass(), "send changeModel " + modelCmd);
	}

	public static RtspControlUtil getInstance() {
		// Created on the first call; the instance and its socket field are shared by every caller.
		if (instance == null) {
			instance = new RtspControlUtil();
		}
		return instance;
	}

	
	Socket socket;

	public RtspControlUtil setSocket(Socket socket) {
		this.socket = socket;
		return this;
	}
	
	public void deviceAlertControl(String ndispCmd, String ndispParam, RtspReq4Ndisp rtspReq4Ndisp){
		try {
			// Opens a new socket to the RTSP address in the request rather than using the stored
			// one, then sends the command and its stop through it. Any exception, including a
			// failed connection, is only printed.
			Socket alertControlSocket = new Socket(rtspReq4Ndisp.getRtspIp(), rtspReq4Ndisp.getRtspPort());
			rtspReq4Ndisp.setNdispCmd(ndispCmd);
			rtspReq4Ndisp.setNdispParam(ndispParam);
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(rtspReq4Ndisp,
					alertControlSocket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			HttpServices.getInstance().sendPtzByRtsp(
					new Rtsp4NdispTask(rtspReq4Ndisp.convertToStopCmd(),
							alertControlSocket));
			LogUtil.info(getClass(), "send deviceAlertControl " + ndispCmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
