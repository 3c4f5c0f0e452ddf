/*
 * Plays a camera stream in a VideoView while a progress dialog shows buffering, and turns a
 * stalled start into an error dialog. The loading flag is shared by every path. loadingThread
 * posts a message every 500 ms while it is true, and messageHandler updates the progress bar on
 * the UI thread. If the buffer stays at 0 for over 5 seconds, the handler stops playback and calls
 * the error listener by hand. Preparing, an error, the timeout or onStop each clear loading, which
 * ends the poll loop. Orientation requests toggle a full-screen landscape view, and Back or a
 * touch returns the view to portrait.
 */
package com.calmetia.client.android.realwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.calmetia.client.android.bean.CameraLocationBean;
import com.calmetia.client.android.service.ClientService;

public class CameraPlayActiviy extends Activity {
    private static final String TAG = CameraPlayActiviy.class.getSimpleName();
    ClientService clientService;
    VideoView cameraView;
    private TextView textView;
    private ProgressDialog progressDialog;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    /**
     * Created once in iniWidget and started only from playInit; a Thread object can be started at
     * most once.
     */
    private Thread loadingThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "CameraPlayActiviy.onCreate()");
        clientService = ClientService.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        // iniWidget must run first. playInit uses the video view, dialog and thread it creates,
        // and the thread needs messageHandler, which iniWidget assigns at its end.
        iniWidget();
         playInit();
    }

    /**
     * Read by loadingThread and written on the UI thread; true while waiting for the stream to
     * become playable.
     */
    private boolean loading = true;

    private void iniWidget() {

        builder = new AlertDialog.Builder(this);
        cameraView = (VideoView) findViewById(R.id.CameraView);
        textView = (TextView) findViewById(R.id.CameraTitle);
        View playEndButton = findViewById(R.id.play_end);
        playEndButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CameraPlayActiviy.this.finish();
            }
        });
        View fullScreenButton = findViewById(R.id.play_full_screen);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
            	// Only requests landscape; onConfigurationChanged then hides the controls and sets
            	// full screen.
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
			}
		});
        
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getResources().getString(
                R.string.waitingconnect));
        progressDialog.setCancelable(false);
        loadingThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Each tick posts an empty message so the buffer checks run on the UI thread that
                // owns messageHandler.
                while (loading) {
                    SystemClock.sleep(500);
                    messageHandler.sendEmptyMessage(0);
                }

            }
        });
        cameraView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(TAG, Thread.currentThread().toString() + ":onPrepared()");
                Log.d(TAG, "VideoSize: " + mp.getVideoWidth() + ", "
                        + mp.getVideoHeight());
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        Log.d(TAG, "onVideoSizeChanged: "+width+","+height+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        
                    }
                });
                if (loading) {
                    loading = false;
                    progressDialog.dismiss();
                }
                // Once prepared, playback starts, the dialog is dismissed and the screen is kept
                // on; clearing loading ends the poll loop.
                cameraView.start();
                progressDialog.dismiss();
                cameraView.setKeepScreenOn(true);
                loading = false;
            }
        });

        cameraView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	
            	 // In landscape a touch returns to portrait; returning true consumes every touch
            	 // in either orientation.
            	 if  (getResources().getConfiguration().orientation ==
            			              Configuration.ORIENTATION_LANDSCAPE)  {  
        			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		}
                
                return true;
            }
        });

        // Called by the player and by the buffer timeout below, which passes a null player and
        // zero codes. Either way it shows a dialog whose button finishes the activity.
        MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "play error code (" + what + ", " + extra + ")");
                // the wait for the buffer ends here, so it reports no second error
                loading = false;
                builder.setMessage(R.string.play_error);
                progressDialog.dismiss();
                builder.setNegativeButton(R.string.return_to,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                CameraPlayActiviy.this.finish();
                            }
                        });
                dialog = builder.create();
                dialog.show();
                return true;
            }
        };
        cameraView.setOnErrorListener(errorListener);
        messageHandler = new Handler() {
            // Start time of the current run of zero readings, or -1 before the first zero. Nothing
            // sets it back to -1, so the window counts from the first zero ever seen.
            long zeroBufferSince = -1;

            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.setProgress(cameraView
                            .getBufferPercentage());
                }
                // 缓冲一直为0超过5秒则视为播放失败
                if (cameraView.getBufferPercentage() == 0) {

                    if (zeroBufferSince == -1) {
                        zeroBufferSince = SystemClock.uptimeMillis();
                    } else {
                        // With 500 ms ticks, a first zero at time T sets the start. The tick at
                        // T+5000 is not over 5000, so the check first passes around T+5500.
                        if (SystemClock.uptimeMillis() - zeroBufferSince > 5000) {

                            // loading is cleared before onError runs, so later ticks skip this
                            // branch and the poll loop stops.
                            if (loading) {
                                Log.d(TAG, "play wait timeout!");
                                cameraView.stopPlayback();
                                loading = false;
                                errorListener.onError(null, 0, 0);
                            }

                        }
                    }
                    Log.d(TAG,
                            "remain to buffer: "
                                    + (SystemClock.uptimeMillis()
                                            - zeroBufferSince));
                }

            };
        };
    }

   
        
    public void onConfigurationChanged(Configuration newConfig) {  
         
        super.onConfigurationChanged(newConfig);  
         
        Log.d(TAG, "onConfigurationChanged:" + newConfig.orientation);
         
        // Landscape hides the control bar and logo and sets the window full screen; any other
        // orientation restores both.
        if (newConfig.orientation ==  
               Configuration.ORIENTATION_LANDSCAPE) {  //全屏  
          
            findViewById(R.id.control).setVisibility(
                    View.GONE);
            findViewById(R.id.LogoView).setVisibility(
                    View.GONE);
            
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  

        } else {  //非全屏  
         
            findViewById(R.id.control).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.LogoView).setVisibility(
                    View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
         
        }  
         
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape Back returns to portrait instead of leaving; other keys, and every key in
		// portrait, fall through.
		if(getResources().getConfiguration().orientation ==
	              Configuration.ORIENTATION_LANDSCAPE){
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
		return super.onKeyDown(keyCode, event);
		}
	}
    
    @Override
    protected void onStop() {
        super.onStop();
        // Clearing loading stops the poll thread, and playback is stopped whenever the activity is
        // no longer visible.
        loading = false;
       
            cameraView.stopPlayback();
       
    }

    private void playInit() {
        
        // Plays beans[0] from the service. An empty array shows a dialog whose OK finishes the
        // activity, and nothing is started.
        CameraLocationBean[] beans = clientService.getBeans();
        if (beans.length <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.noCamera);
            builder.setPositiveButton(R.string.OK,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CameraPlayActiviy.this.finish();
                        }
                    });
            dialog = builder.create();
            dialog.show();
           
        } else {
            CameraLocationBean currentCam = beans[0];
            textView.setText(currentCam.getOSD_Info());

            
            cameraView.setVideoURI(Uri.parse(currentCam.getStream_URL()));
            // The dialog is shown and loading set before the thread starts, so the first tick sees
            // loading true.
            progressDialog.show();
            loading = true;
            loadingThread.start();
        }

    }

    /**
     * Assigned at the end of iniWidget; loadingThread posts to it on every tick.
     */
    private Handler messageHandler;
}
