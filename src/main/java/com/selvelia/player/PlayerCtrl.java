/*
 * Runs one RTSP play session for a SelveliaPlayer view and reports its progress in a loading
 * dialog. startPlay builds a Session from the DataSource and picks the TCP or UDP client. It gives
 * one handler to the view, the TimeoutManager and that client. The handler starts native playback
 * on code 0, shows 2xx progress, closes the dialog on 200, counts down on 600, and on 5xx stops
 * everything and shows an alert. The handler writes to the dialog without a null check, so
 * initsVedioLoadProgress must run before startPlay.
 */
package com.selvelia.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;

import com.zentalix.rock.client.overtcp.RtspClient_rtpOverTcp;
import com.zentalix.rock.client.overudp.RtspClient_rtpOverUdp;
import com.zentalix.rock.info.PlayInfo;
import com.zentalix.rock.rtsp.cmd.udp.Session;
import com.zentalix.rock.timeout.TimeoutManager;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.rock.vo.DataSource;
import com.zentalix.zb.util.LogUtil;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class PlayerCtrl {

	RtspClient_rtpOverTcp rtspClient_rtpOverTcp;
	RtspClient_rtpOverUdp rtspClient_rtpOverUdp;
	SelveliaPlayer cameraView;
	/**
	 * Outer handler; it gets 200 when the user cancels the loading dialog or confirms the error
	 * alert.
	 */
	CallBack callback;
	public PlayerCtrl(SelveliaPlayer cameraView,CallBack callback){
		this.cameraView = cameraView;
		this.callback = callback;
	}
	public Socket getRtspSocket(){
		// A UDP play clears the TCP client, so this is the last startPlay's client; with neither, this
		// throws.
		if(rtspClient_rtpOverTcp!= null){
			return rtspClient_rtpOverTcp.getRtspSocket();
		}else if(rtspClient_rtpOverUdp!= null){
			return rtspClient_rtpOverUdp.getRtspSocket();
		}else{
			throw new RuntimeException("Null Rtsp Socket ");
		}
	}
	
	private ProgressDialog vedioLoadProgress;
	TimeoutManager timeoutManager = new TimeoutManager();
	/**
	 * Seconds shown in the dialog prefix; starts at the timeout manager's setting and is replaced
	 * by each 600 message.
	 */
	private int vedioLoadProgressCounter = TimeoutManager.timeout_configer;
	private String vedioLoadProgressMessage = "正在准备与服务器连接";
	
	/**
	 * Builds a new dialog on every call, with the text "[counter] message". With show false the
	 * dialog exists but stays hidden. Cancelling it tears the play down and sends 200 outward.
	 */
	public void initsVedioLoadProgress(boolean show){
		vedioLoadProgress = new ProgressDialog(cameraView.getContext());
		vedioLoadProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		vedioLoadProgress.setMessage("["+vedioLoadProgressCounter+"] " + vedioLoadProgressMessage);
		
		vedioLoadProgress.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				stopVideo();
				callback.sendEmptyMessage(200);
			}
		
		});
		

		
		if(show){
			// Errors from show are swallowed, so a failed show leaves play running without a
			// dialog.
			try {
				vedioLoadProgress.show();
			} catch (Exception e) {
			}
			
	
		}
	}
	
	/**
	 * 启动视频播放
	 */
	public void startPlay(final DataSource ds) {
		// The session is shared by the handler below; its status, set to 200 or 500, makes each of
		// those outcomes run only once.
		final Session session = new Session(ds);
		
		CallBack callBack = new CallBack(){
			
		
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Code 0 starts native playback; every other code goes to callBackInfo.
				if(msg.what==0){
					callBackPlay(msg.what);
				}else{
					callBackInfo(msg);
				}
			}
			
			public void  callBackPlay(int status){
				boolean ok = false;
				try {
					// The native player reads from this host's own address on the session's JNI
					// RTSP port, path /live. The result is only logged.
					ok = cameraView.play("rtsp://" + InetAddress.getLocalHost().getHostAddress()+ ":"+session.getJniRtspPort()+"/live",ds.isStreamUsingTCP());
				} catch (UnknownHostException e) {
					e.printStackTrace();
					// A failed local-address lookup becomes a 500 message, with the {1}
					// placeholder removed, and takes the same teardown path as other errors.
					Message msg = new Message();
					msg.what = 500;
					msg.getData().putString("INFO", PlayInfo.getInfo(500).replace("{1}", ""));
					callBackInfo(msg);
				}
				LogUtil.info(getClass(),"player.play:"+ ok);
			}
			
			public void callBackInfo(Message msg){
				if(msg.what==200){
					if(session.getStatus()!=200){
						session.setStatus(200);	
						try {
						timeoutManager.cancelService();
						vedioLoadProgress.dismiss();
						} catch (Exception e) {
						}
					}
				}else if(msg.what >= 200 && msg.what < 300){
					cameraView.drowInfo(msg.what, msg.getData().getString("INFO"));
					vedioLoadProgressMessage = msg.getData().getString("INFO");
					showInfo();
				}else if(msg.what >= 500 && msg.what < 600 ){
					if(session.getStatus()!=500){	
						session.setStatus(500);	
						stopVideo();
						try {
						vedioLoadProgress.dismiss();
						} catch (Exception e) {
						}
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.sendEmptyMessage(200);
							}
						};
						cameraView.drowInfo(msg.what, msg.getData().getString("INFO"));
						showAlertDialog("系统提示","对不起:无法播放视频:"+msg.getData().getString("INFO"),listener);
					}
				}else if(msg.what == 600){
					// Code 600 carries the countdown as an int under "INFO", not as text.
					vedioLoadProgressCounter = msg.getData().getInt("INFO");
					showInfo();
				}
			}
			
			public void showInfo(){
				String counter ="";
				// Pads to two digits: 7 gives "[07]", 12 gives "[12]".
				if(vedioLoadProgressCounter < 10){
					counter = "0" + vedioLoadProgressCounter;
				}else{
					counter = ""+vedioLoadProgressCounter;
				}
				vedioLoadProgress.setMessage("["+counter+"] " + vedioLoadProgressMessage);
			}
	   };
		
		// The handler is set on the view before the client starts, because the view drops messages
		// while it has no handler.
		if(ds.isStreamUsingTCP()){
			rtspClient_rtpOverTcp = new RtspClient_rtpOverTcp(session);
			cameraView.setMessageHandler(callBack);
			timeoutManager.startService(callBack);
			rtspClient_rtpOverTcp.startService(cameraView,callBack);
			LogUtil.info(getClass(),"url:" + ds.getRtspUrl());
		}else{
			rtspClient_rtpOverTcp = null;
			rtspClient_rtpOverUdp = new RtspClient_rtpOverUdp(session);
			cameraView.setMessageHandler(callBack);
			timeoutManager.startService(callBack);
			rtspClient_rtpOverUdp.startService(cameraView,callBack);
			LogUtil.info(getClass(),"url:" + ds.getRtspUrl());
		}
	}
	

	/**
	 * 用来结束视频播放
	 */
	public void stopVideo() {
		// Stops whichever clients are set, then the native player and the timeout. Called on
		// cancel and on any 5xx.
		if (rtspClient_rtpOverTcp != null) {
			rtspClient_rtpOverTcp.stopService();
		}
		if (rtspClient_rtpOverUdp != null) {
			rtspClient_rtpOverUdp.stopService();
		}
		cameraView.native_stop();
		timeoutManager.stopService();
	}

	
	/**
	 * Errors from building or showing the alert are printed and swallowed; only the positive
	 * button carries the listener.
	 */
	public void showAlertDialog(String title,String message,android.content.DialogInterface.OnClickListener onClickListener ){
		LogUtil.info(getClass(),message);
		try {
			AlertDialog.Builder builder =  new AlertDialog.Builder(cameraView.getContext())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("确定", onClickListener);
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void test(){
	}
}
