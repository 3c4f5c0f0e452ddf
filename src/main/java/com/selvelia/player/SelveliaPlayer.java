/*
 * A View that shows the video from the native RTSP player. Its two constructors register it as the
 * native SelveliaListener. play sets the heartbeat limit and starts the stream. The native
 * callbacks set prepared, fill a width*height*2 RGB_565 byte array on each decoded frame, reset
 * buffers on size change, and count heartbeat timeouts. onDraw copies the latest frame into a
 * bitmap and scales it to the canvas. Until a frame has been drawn, onDraw instead shows a status
 * box filled by drowInfo. Codes 200 and 520 go to the handler given by setMessageHandler.
 */
package com.selvelia.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zentalix.rock.info.PlayInfo;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.util.LogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws the frames decoded by the native RTSP player, or the connection status while nothing has been played yet.
 */
public class SelveliaPlayer extends View implements SelveliaListener {

	native public int  native_getVideoWidth();
	native public int  native_getVideoHeight();
	public native boolean native_start(String url,boolean streamUsingTCP);
	public native boolean native_stop();
	public native void native_setHeartbeatTimeout(int second);
	public native boolean native_setCallback(SelveliaListener cb);
	
	/**
	 * Wraps Pixelbuffer_byte; null until a frame is decoded after prepare or a size change, which
	 * keeps onDraw from copying.
	 */
	ByteBuffer Pixelbuffer						= null;
	Bitmap bitmapVideo							= null; 
	byte[] Pixelbuffer_byte						= null;
	int videoWidth								= 0;
	int videoHeight								= 0;
	int heartbeat_times_counter 				= 0;
	/**
	 * Sent to native by play; onTimeout reports failure on the call after this many.
	 */
	int  heartbeat_times_configer 				= 4;
	boolean prepared							= false;
	Rect srcScreen 								= null;
	Rect dstScreen 								= null;
	/**
	 * Set by the first drawn frame and never cleared; from then on the status box, the 200
	 * messages and the 520 messages stop.
	 */
	boolean played 								= false;
	List<String> infoStrings 					= new ArrayList<String>();
	
	static String TAG							= null;
	static { 
		try {   
		        // A load failure is only printed, so a later native call would throw
		        // UnsatisfiedLinkError.
		        System.loadLibrary("livepolyii_jni");
	            System.out.println("加载LIB成功");  
	    } catch (UnsatisfiedLinkError e) {  
	    	  System.out.println("加载LIB出错"); 
	    	  e.printStackTrace();  
	    }
		TAG = "livepolyii_java";
	}  
	
	public SelveliaPlayer(Context context) {
		super(context);
		// Native callbacks reach this view only through this registration.
		native_setCallback(this);
	}
	public SelveliaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        native_setCallback(this);
    }
	
	public  boolean play(String url,boolean streamUsingTCP){
		native_setHeartbeatTimeout(heartbeat_times_configer);
		// The counter is reset so each play gets the full number of timeouts.
		heartbeat_times_counter = 0;
		return native_start(url,streamUsingTCP);
	}

	/**
	 * Allocates only after onPrepared(true) and only while no buffer exists. A zero size from
	 * native allocates nothing and returns false, so that frame is skipped. Example: 640x480 gives
	 * a 614400-byte array at 2 bytes per pixel.
	 */
	protected boolean ensureSurfacePrepared() {
		if (prepared&&Pixelbuffer_byte==null){
			videoWidth = native_getVideoWidth();
			videoHeight = native_getVideoHeight();
			if(videoWidth!= 0 && videoHeight!= 0){
				bitmapVideo = Bitmap.createBitmap( 
						videoWidth, videoHeight, Bitmap.Config.RGB_565); 
				Pixelbuffer_byte  = new byte[ videoWidth* videoHeight* 2 ]; 
			}
		}
		return (Pixelbuffer_byte!=null);
	}
	
	
	
	// onDraw runs on the UI thread while the native thread decodes frames and changes the size, so
	// the three share this view's lock.
	@Override
	protected synchronized void onDraw(Canvas canvas) 	{
		super.onDraw(canvas);
		if(bitmapVideo != null && Pixelbuffer != null){
			played = true;
			Configuration cfg = getResources().getConfiguration();		
			// Portrait always fits the width; landscape fits the height unless the video is wider
			// in aspect than the canvas.
			if(cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
				Rect [] rects = getScreenWithWidth(canvas);
				srcScreen = rects[0];
				dstScreen = rects[1];
			}else{
				Rect [] rects = getScreenWithHeight(canvas);
				srcScreen = rects[0];
				dstScreen = rects[1];
			}
			LogUtil.info(getClass(),"canvas.getWidth():" + canvas.getWidth() +" canvas.getHeight():"+canvas.getHeight()+"videoWidth:"+videoWidth +" videoHeight:" +videoHeight  + " dstScreen.right:"+dstScreen.right+" dstScreen.bottom:"+dstScreen.bottom+" dstScreen.left:"+dstScreen.left+" dstScreen.top:"+dstScreen.top);
			// The pixels are copied on every draw, so the bitmap always shows the latest frame
			// decoded into the shared buffer; the copy moves the buffer's position to its end, so
			// each draw starts again from the first pixel.
			Pixelbuffer.rewind();
			bitmapVideo.copyPixelsFromBuffer(Pixelbuffer);
			canvas.drawBitmap(bitmapVideo, srcScreen, dstScreen, null);
		}
		
		if(!played){
			int textY = 60;
			int textX = (int) (canvas.getWidth()/5.0*1.0);
			
			final Paint rPaint = new Paint();   
			rPaint.setAntiAlias(true);     
			rPaint.setTypeface(Typeface.SERIF);   
			rPaint.setColor(Color.YELLOW); 
			canvas.drawLine(20,  20, canvas.getWidth()-20,  20, rPaint);
			canvas.drawLine(20,  80, canvas.getWidth()-20,  80, rPaint);
			canvas.drawLine(20,  20, 20,  80, rPaint);
			canvas.drawLine(canvas.getWidth()-20,  20, canvas.getWidth()-20,  80, rPaint);
			Paint tPaint = new Paint();
			tPaint.setAntiAlias(true);
	        tPaint.setTextSize(20);
	        tPaint.setColor(Color.YELLOW);
	        tPaint.setTypeface(Typeface.SERIF);
	        canvas.drawText("连接状态:", textX, textY, tPaint);
	        textY = textY+30;
	        // Status lines start at y 110 and sit 20 apart. A line containing either marker word
	        // is red; the rest are green.
	        for (Iterator iterator = infoStrings.iterator(); iterator.hasNext();) {
				String line = (String) iterator.next();
				textY = textY + 20;
				tPaint.setTextSize(16);
				if(line.indexOf("失败")==-1 && line.indexOf("超时")==-1){
					tPaint.setColor(Color.GREEN);
				}else{
					tPaint.setColor(Color.RED);
				}
				canvas.drawText(line, textX, textY, tPaint);
			}
	        
	        infoStatus = -1;
	        infoString = "";
		}
	}

	
	private int infoStatus 						= -1;
	private String infoString					= "";
	public void drowInfo(int status,String infoMessage){
		// Holds at most 8 lines. Once full, each new message replaces the eighth, so the first
		// seven stay and the newest shows at the bottom. postInvalidate lets this run off the UI
		// thread.
		int  maxLines = 8;
		if(infoStrings.size() >= maxLines){
			infoStrings.remove(maxLines-1);
			infoStrings.add(maxLines-1,infoMessage);
		}else{
			infoStrings.add(infoMessage);
		}
		LogUtil.info(getClass(),"drowInfo>>" + infoMessage);
		infoStatus = status;
		infoString = infoMessage;
		postInvalidate();
	}
	

	public Rect[] getScreenWithWidth(Canvas canvas) {
		srcScreen = new Rect();
		dstScreen = new Rect();
		
		// scale is video width over canvas width: 1280 on a 640 canvas gives 2.0, so 720 rows shrink
		// to 360.
		double scale = videoWidth / (canvas.getWidth()* 1.0);
		srcScreen.left = 0;
		srcScreen.top =  0;
		srcScreen.right = videoWidth;
		srcScreen.bottom = videoHeight;
		dstScreen.left = 0;
		dstScreen.right = canvas.getWidth();
		int showH = (int) (videoHeight / scale); 
		// The spare height is split a quarter above the picture, not half. Example: 360 rows on a
		// 960 canvas gives top 150. A taller picture is pinned to the top and runs past the
		// bottom.
		int top = (int) ((canvas.getHeight() - showH)/4.0*1.0);
		if(top < 0){
			top = 0;
		}
		dstScreen.top = top;
		dstScreen.bottom = top + showH;
		
		return new Rect[]{srcScreen,dstScreen };
		
	}
	
	public Rect[] getScreenWithHeight(Canvas canvas) {
		// Example: 640x480 (1.33) on 1280x720 (1.78) fits the height. The scale is 0.667, so showW
		// is 960 and left is 160, centred.
		double videoAspect = videoWidth / (videoHeight* 1.0);
		double canvasAspect = canvas.getWidth() / (canvas.getHeight()* 1.0);
		if(videoAspect > canvasAspect){
			return getScreenWithWidth(canvas);
		}
		
		srcScreen = new Rect();
		dstScreen = new Rect();
		
		double scale = videoHeight / (canvas.getHeight()* 1.0);
		srcScreen.left = 0;
		srcScreen.top =  0;
		srcScreen.right = videoWidth;
		srcScreen.bottom = videoHeight;
		dstScreen.top = 0;
		dstScreen.bottom = canvas.getHeight();
		int showW = (int) (videoWidth / scale); 
		int left = (int) ((canvas.getWidth() - showW)/2.0);
		if(left < 0){
			left = 0;
		}
		dstScreen.left = left;
		dstScreen.right = left + showW;
		
		return new Rect[]{srcScreen,dstScreen };
		
	}
	
	/**
	 * Nothing is sent while no handler is set. The message text comes from PlayInfo for the code.
	 */
	private void sendMessage(int status){
		if(callback != null){
			LogUtil.info(getClass(),PlayInfo.getInfo(status));
			Message msg = new Message();
			msg.getData().putString("INFO", PlayInfo.getInfo(status));
			msg.what = status;
			callback.sendMessage(msg);
		}
	}
	
	
	CallBack callback					= null;
	public void setMessageHandler(CallBack callback) {
		this.callback = callback;
	}
	
	

	//-------------------------------------------------------------------------------------------
	//------------------jni  call-------------------------------------------------
	//-------------------------------------------------------------------------------------------
	@Override
	public void onPrepared(boolean bok) {
		if(bok==true){
			 LogUtil.info(getClass(),"play success.");
		}else{
			 LogUtil.info(getClass(),"play failed.");
		}
		 LogUtil.info(getClass(),"onPrepared:" + bok);
		 // This flag gates buffer allocation in ensureSurfacePrepared.
		 this.prepared = bok;
	}

	@Override
	public void onStop() {
		 LogUtil.info(getClass(),"play on stop.");
	}
	
	@Override
	public int onTimeout() {
		// With the limit of 4, calls 1 to 4 return 0 and the 5th and later return 1. 520 is sent
		// only if no frame was drawn.
		heartbeat_times_counter++;
		boolean handle= heartbeat_times_counter > heartbeat_times_configer;
		if(handle==true){
			LogUtil.info(getClass(),"ui catched a timeout...handle this error and notify rtsp shutdown.");
			if(!played){
				sendMessage(520);
			}
			return 1;
		}else{
			LogUtil.info(getClass(),"ui catched a timeout.." + heartbeat_times_counter +"..ingnor this time and try again.(max try times 3)");
			return 0;
		}
		
	}
	@Override
	public synchronized void onVideoDecodeReady() {
		// 200 is sent for every decoded frame until one is drawn; PlayerCtrl acts on the first
		// only. The native handler fills the array, and a fresh ByteBuffer wraps it for onDraw.
		if(ensureSurfacePrepared()){
			if(!played){
				sendMessage(200);
			}
			native_videoDecodingHandler(Pixelbuffer_byte);
			Pixelbuffer = ByteBuffer.wrap(Pixelbuffer_byte);
			postInvalidate();
		}
	}

	@Override
	public synchronized int onSizeChanged() {
		boolean handle=false;
		if(handle==false){
			LogUtil.info(getClass(),"received a size changed, ui will now ingnore this warning.");
			// The buffers must be cleared so ensureSurfacePrepared reads the new size and onDraw
			// copies no old-size frame until the next one is decoded; the rects are cleared too, so
			// onDraw works them out again.
			Pixelbuffer = null;
			Pixelbuffer_byte = null;
			bitmapVideo = null;
			// If already prepared, this allocates at the new native size straight away; otherwise
			// allocation waits for the next decode.
			ensureSurfacePrepared();
			srcScreen = null;
			dstScreen = null;
			return 0;
		}else{
			LogUtil.info(getClass(),"received a size changed, ui will now only abort this and teardown.");
			return 1;
		}
	}
	public boolean isPrepared() {
		return prepared;
	}
	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}
	public void switchScreen() {
	}
	public native int native_videoDecodingHandler(byte[] buf);
}
