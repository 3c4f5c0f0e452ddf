/*
 * Shows live video from one camera in a player view. onCreate gets the shared client service,
 * wires the screen's widgets and then calls playInit. playInit picks a camera, builds a data
 * source holding its stream URL and login, and hands that to a PlayerCtrl that drives the player
 * view. Full screen is reached by rotating to landscape: onConfigurationChanged hides the control
 * bar and logo, and Back in landscape returns to portrait. Leaving the screen stops playback in
 * onPause and finishes the activity, so it is not resumed later.
 */
package com.calmetia.client.android.realwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvelia.player.SelveliaPlayer;
import com.selvelia.player.PlayerCtrl;
import com.calmetia.client.android.bean.CameraLocationBean;
import com.calmetia.client.android.service.ClientService;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.rock.vo.DataSource;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.util.LogUtil;

import java.net.Socket;

public class NewCameraPlayActiviy extends Activity {
	private static final String TAG = NewCameraPlayActiviy.class.getSimpleName();
	 SelveliaPlayer cameraView;
	 ClientService clientService;
	 private Handler messageHandler;
	 private ProgressDialog progressDialog;
	 private AlertDialog dialog;
	 private TextView textView;
	private Builder builder;
	PlayerCtrl playerCtrl;
	 
	 Socket ptzSocket;
	 private Thread loadingThread;
	 private boolean flag=true;
	   @Override
		protected void onCreate(Bundle savedInstanceState) {
		   Log.d(TAG,"CameraPlayActiviy.onCreate()");
		   	// Must be set before playInit runs, because playInit reads the camera list and the
		   	// chosen camera from this service.
		   	clientService=ClientService.getInstance();
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.newcamera);
	    	iniWidget(); 
	    	playInit();

		}
	/**
	 * Has to run after setContentView, since findViewById only finds views in the layout that has
	 * already been inflated.
	 */
	private void iniWidget() {
		builder=new Builder(this);
		cameraView = (SelveliaPlayer) findViewById(R.id.CameraView);
	    textView=(TextView) findViewById(R.id.CameraTitle);
	   
	 
		View playEndButton = findViewById(R.id.play_end);
		playEndButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});
		
		View fullScreenButton = findViewById(R.id.play_full_screen);
		fullScreenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This only requests landscape; hiding the controls is left to
				// onConfigurationChanged once the rotation arrives.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}
		});
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG,"onConfigurationChanged:"+newConfig.orientation);
		// Landscape hides the control bar and logo and makes the window full screen so the video
		// gets the whole display; any other orientation shows them again and clears the flag.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.control).setVisibility(View.GONE);
			findViewById(R.id.LogoView).setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else  {
			findViewById(R.id.control).setVisibility(View.VISIBLE);
			findViewById(R.id.LogoView).setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			// camera in full screen , and back key pressed , turn to portrait
			// orientation.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void playInit() {
		// Plays the camera picked from the list, else the first camera; an empty array shows a
		// dialog whose OK button closes the screen.
		CameraLocationBean[] beans=clientService.getBeans();

		if(beans.length>0){
			// Falling back to beans[0] cannot go out of range, because this branch runs only when
			// the array has at least one entry.
			final CameraLocationBean currentCam = clientService.getCurrentCam() != null ? clientService.getCurrentCam() : beans[0];
			textView.setText(currentCam.getOSD_Info());
			flag=true;
			displayVideoByPlay(currentCam);
		}else{
			 // This local builder shadows the field of the same name.
			 Builder builder=new Builder(this);
			 builder.setMessage(R.string.noCamera);
			 builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()

			  {

			   @Override

			   public void onClick(DialogInterface dialog,int which)

			   {
				 finish();

			   }
			  });

			  dialog=builder.create();
			  dialog.show();
		}
	}
	 
	 /**
	  * Copies the bean into a DevicelistResp, derives a DataSource from it and starts playback.
	  * The port string goes through Integer.parseInt, so a port that is not numeric throws
	  * NumberFormatException out through playInit and onCreate.
	  */
	 private void displayVideoByPlay(CameraLocationBean currentCam){
			DevicelistResp resp = new DevicelistResp();
			resp.setUrl(currentCam.getStream_URL());
			resp.setId(currentCam.getCamID());
			resp.setPort(Integer.parseInt(currentCam.getPort()));
			resp.setIpaddress(currentCam.getIP());
			resp.setType("IMAGIA");
			// obtain user name and password
			// for default
			com.zentalix.rock.vo.DataSource ds = new com.zentalix.rock.vo.DataSource();
			ds.setCpuType(resp.getType());
			if (ds.getCpuType().equals("")) {
				ds.setUsername(resp.getId());
				ds.setPassword("<camera-password>");
			}else{
				ds.setUsername(resp.getDevice_username());
				ds.setPassword(resp.getDevice_password());
			}
			// for each cpu type, must set different user name and password
			 if(ds.getCpuType().equalsIgnoreCase("IMAGIA")
					 || ds.getCpuType().equalsIgnoreCase("FEIR")){
				 ds.setUsername(resp.getId());
				 ds.setPassword("<camera-password>");
			 }else{
				 ds.setUsername(resp.getDevice_username());
				 ds.setPassword(resp.getDevice_password());
			 }
			// for default, if cpu type does not match, then set user name
			// and password with default type
			 if(ds.getUsername()==null || ds.getUsername().equals("")){
				 if(ds.getCpuType().equalsIgnoreCase("IMAGIA")
						 || ds.getCpuType().equalsIgnoreCase("FEIR")){
					 ds.setUsername(resp.getId());
					 ds.setPassword("<camera-password>"); 
				 }else if(ds.getCpuType().equalsIgnoreCase("HXWS")){
					 ds.setUsername("user");
					 ds.setPassword("user");
				 }else if(ds.getCpuType().equalsIgnoreCase("FUHO")){
					 ds.setUsername("root");
					 ds.setPassword("root");
				 }else if(ds.getCpuType().equalsIgnoreCase("FUHODVR")){
					 ds.setUsername("root");
					 ds.setPassword("root");
				 }
			 }
			 ds.setCh(resp.getCh());
			ds.setRtspUrl(resp.getUrl());
			ds.setStreamUsingTCP(false);
			// The callback ends the screen when the player reports code 200; every other message
			// only reaches the base handler.
			playerCtrl = new PlayerCtrl(cameraView,new CallBack(){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what==200){
						finish();
					}
				}});
			playerCtrl.initsVedioLoadProgress(true);
			playerCtrl.startPlay(ds);
		}
	 
	 private String getCpuType(){
		 return "IMAGIA";
	 }
	 /**
	  * Returns null if the call throws, and this includes the case where no playback was started
	  * and playerCtrl is still null.
	  */
	 public Socket getRtspSocket(RtspReq4Ndisp request) {
			Socket socket = null;
			try {
				 socket = playerCtrl.getRtspSocket();
			
			} catch (Exception e) {
			}
			return socket;
		}

	 @Override
	protected void onPause() {
		super.onPause();
		try {
			if (progressDialog.isShowing()) { // 清除进度框
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		// playerCtrl stays null when the camera list was empty, because only displayVideoByPlay
		// creates it.
		if (playerCtrl != null) {
			playerCtrl.stopVideo();
		}
		LogUtil.info(getClass(), "onPause");
		// Finishing here means a paused screen is never resumed. Returning to the video starts a
		// new activity, which runs playInit again.
		this.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();

		LogUtil.info(getClass(), "onStop");
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.info(getClass(), "onDestroy");
	}
}
