/*
 * Drives one video playback: startPlay builds a Session from the data source, picks a TCP or UDP
 * RTSP client and routes status messages from that client, the player view and the TimeoutManager
 * through one handler. That handler starts the view on code 0, acts on 200 or 500-599 only when
 * the session is not already in that state, closes the progress dialog and forwards 200 or 500 to
 * the caller's CallBack. Codes 201-299 update the dialog text and 600 its countdown.
 * initsVedioLoadProgress must run before startPlay, since those branches and showVedioLoadProgress
 * use the dialog without a null check.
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

/**
 * 播放控制器
 */
public class WoseePlayerCtrl {
	TimeoutManager timeoutManager = new TimeoutManager();
	private ProgressDialog vedioLoadProgress;
	/**
	 * Replaced by the int carried in a 600 message; showInfo pads values under 10 with a zero, so
	 * 7 appears as [07].
	 */
	private int vedioLoadProgressCounter = TimeoutManager.timeout_configer; // 激活的超时进度显示值.
	/**
	 * Replaced by the INFO text of any 201-299 message.
	 */
	private String vedioLoadProgressMessage = "正在准备与服务器连接";
	SelveliaPlayer cameraView; // 播放控件.
	CallBack callback;
	RtspClient_rtpOverTcp rtspClient_rtpOverTcp; // channel解析
	RtspClient_rtpOverUdp rtspClient_rtpOverUdp; // channel解析
	String errorMessage = "";
	/**
	 * Created anew by each startPlay; getPlayStatus reads it directly, so calling that first
	 * throws NullPointerException.
	 */
	Session session;

	public WoseePlayerCtrl(SelveliaPlayer cameraView, CallBack callback) {
		super();
		this.cameraView = cameraView;
		this.callback = callback;
	}

	/**
	 * A UDP play clears the TCP client, so this is the last startPlay's client; with neither created
	 * yet this throws instead of returning null.
	 */
	public Socket getRtspSocket() {
		if (rtspClient_rtpOverTcp != null) {
			return rtspClient_rtpOverTcp.getRtspSocket();
		}

		if (rtspClient_rtpOverUdp != null) {
			return rtspClient_rtpOverUdp.getRtspSocket();
		}
		throw new RuntimeException("Null Rtsp Socket ");
	}

	public void showVedioLoadProgress() {
		if (!vedioLoadProgress.isShowing()) {
			vedioLoadProgress.show();
		}
	}

	public int getPlayStatus() {
		return session.getStatus();
	}

	public String getErrorString() {
		return errorMessage;
	}

	public void initsVedioLoadProgress(boolean show) {
		// 播放视频时进度条显示...
		vedioLoadProgress = new ProgressDialog(cameraView.getContext());
		vedioLoadProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		vedioLoadProgress.setMessage("[" + vedioLoadProgressCounter + "] " + vedioLoadProgressMessage);
		vedioLoadProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				// A user cancel stops playback and reports 600 to the caller, so for the caller
				// 600 means cancelled, not a countdown value.
				stopVideo();
				callback.sendEmptyMessage(600);
			}
		});
		if (show) {
			try {
				vedioLoadProgress.show();
			} catch (Exception e) {
			}
		}
	}

	/*
	 * 启动摄像头的播放
	 * 
	 * @param ds 播放的数据源, 决定使用tcp或udp传送数据
	 */
	public void startPlay(final DataSource ds) {
		session = new Session(ds);

		final CallBack callBack = new CallBack() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 0 triggers cameraView.play; every other code goes to callBackInfo.
				if (msg.what == 0) {
					callBackPlay(msg.what);
				} else {
					callBackInfo(msg);
				}
			}

			public void callBackPlay(int status) {
				// 本类处理,发送播放启动...
				boolean ok = false;
				try {
					// The view connects to an RTSP endpoint on this host's own address at the
					// session's JNI port with path /live, playing over TCP or UDP as the data
					// source chose.
					ok = cameraView.play("rtsp://" + InetAddress.getLocalHost().getHostAddress() + ":" + session.getJniRtspPort() + "/live", ds.isStreamUsingTCP());
				} catch (UnknownHostException e) {
					e.printStackTrace();
					Message msg = new Message();
					// A failed address lookup becomes a 500 with the {1} placeholder emptied,
					// which takes the error branch.
					msg.what = 500;
					msg.getData().putString("INFO", PlayInfo.getInfo(500).replace("{1}", ""));
					callBackInfo(msg); // 发送出错给主类处理.
				}
				LogUtil.info(getClass(), "player.play:" + ok);
			}

			public void callBackInfo(Message msg) {
				// 主类处理.
				if (msg.what == 200) {
					// The state check makes a repeated 200 a no-op, so the timeout is cancelled
					// and the caller notified once.
					if (session.getStatus() != 200) {
						session.setStatus(200);
						try {
							timeoutManager.cancelService();
							vedioLoadProgress.dismiss(); // 播放成功...关闭进度条.
						} catch (Exception e) {
						}
						callback.sendEmptyMessage(200);
					}
				} else if (msg.what >= 200 && msg.what < 300) { // 启动初始化时信息表示...
					cameraView.drowInfo(msg.what, msg.getData().getString("INFO"));
					vedioLoadProgressMessage = msg.getData().getString("INFO");
					showInfo();
				} else if (msg.what >= 500 && msg.what < 600) {
					// Same once-only guard for errors: playback stops, the text is kept for
					// getErrorString and the caller receives 500 whatever the exact code.
					if (session.getStatus() != 500) {
						session.setStatus(500);
						stopVideo(); // 播放出错
						try {
							vedioLoadProgress.dismiss();
						} catch (Exception e) {
						}
						DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						};
						cameraView.drowInfo(msg.what, msg.getData().getString("INFO"));
						errorMessage = msg.getData().getString("INFO");
						callback.sendEmptyMessage(500);
					}
				} else if (msg.what == 600) {
					vedioLoadProgressCounter = msg.getData().getInt("INFO");
					showInfo();
				}
			}

			public void showInfo() {
				String counter = "";
				if (vedioLoadProgressCounter < 10) {
					counter = "0" + vedioLoadProgressCounter;
				} else {
					counter = "" + vedioLoadProgressCounter;
				}
				vedioLoadProgress.setMessage("[" + counter + "] " + vedioLoadProgressMessage);
			}
		};
		// Both branches attach the same handler to the view and the timeout service before the
		// client's startService.
		if (ds.isStreamUsingTCP()) {
			rtspClient_rtpOverTcp = new RtspClient_rtpOverTcp(session);
			// 启动RTSP客户端链接 视频控件.
			cameraView.setMessageHandler(callBack);
			timeoutManager.startService(callBack); // 超时设置.
			rtspClient_rtpOverTcp.startService(cameraView, callBack);
			LogUtil.info(getClass(), "url:" + ds.getRtspUrl());
		} else {
			// Clearing the TCP client lets getRtspSocket, which tries TCP first, return this UDP
			// client's socket.
			rtspClient_rtpOverTcp = null;
			rtspClient_rtpOverUdp = new RtspClient_rtpOverUdp(session);
			// 启动RTSP客户端链接 视频控件.
			cameraView.setMessageHandler(callBack);
			timeoutManager.startService(callBack); // 超时设置.
			rtspClient_rtpOverUdp.startService(cameraView, callBack);
			LogUtil.info(getClass(), "url:" + ds.getRtspUrl());
		}

	}

	/*
	 * 关闭播放窗口.
	 */
	public void stopVideo() {
		// Both clients are checked because a UDP client from an earlier call stays set after a TCP
		// play.
		if (rtspClient_rtpOverTcp != null) {
			rtspClient_rtpOverTcp.stopService();
		}
		if (rtspClient_rtpOverUdp != null) {
			rtspClient_rtpOverUdp.stopService();
		}
		cameraView.native_stop();
		timeoutManager.stopService();
	}

	public void showAlertDialog(String title, String message, DialogInterface.OnClickListener okListener) {
		LogUtil.info(getClass(), message);
		// Failures to show the dialog are printed, not thrown.
		try {
			new AlertDialog.Builder(cameraView.getContext()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(message).setPositiveButton("确定", okListener).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void test() {
	}
}
