package com.calmetia.client.android.service;

import android.util.Log;

import com.calmetia.client.android.bean.CameraLocationBean;
import com.calmetia.client.android.bean.ControlCommand;

public class CameraControlService {
	private static final String TAG = CameraControlService.class.getSimpleName();
	
	private static CameraControlService instance ;
	
	
	/**
	 * This flag gates only gotoPosition; the other commands are sent whatever its value.
	 */
	private boolean enable=false;
	
	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * Takes the view size and a point in it. The sign of the point's offset from the center picks
	 * the direction codes, and the offset as a fraction of the size, times 10, gives the step.
	 * Example: a 640x480 view with point (480,120) gives deltaX=160, so right, and deltaY=-120, so
	 * up. Then stepX=|10*160/640|=2.5 and stepY=|10*-120/480|=2.5.
	 */
	public void gotoPosition(float width,float height,float x,float y){
		if(enable){
			StringBuffer strBuffer  = new StringBuffer();
			float centerX = width/2 ;
			float centerY= height/2 ;
			float deltaX = x - centerX ; 
			float deltaY = y - centerY ;
			
			String commandX =null;
			String commandY =null;
			// A zero offset falls to the left or down branch, but its step is 0, so it is never
			// sent.
			if(deltaX>0){
				commandX="rtpr";
				strBuffer.append("right");
			}else{
				commandX="ltpr";
				strBuffer.append("left");
			}
			if(deltaY<0){
				commandY="uppr";
				strBuffer.append(" up");
			}else{
				commandY="dnpr";
				strBuffer.append(" down");
			}
			
			// For a point inside the view each step is at most 5, reached at an edge.
			float stepX = Math.abs(10*deltaX/width);
			float stepY = Math.abs(10*deltaY/height);
			strBuffer.append(": ("+ stepX+", "+stepY+")");
			
			 
			Log.d(TAG, "move to "+strBuffer.toString());
			// Truncates the step to an int and writes it as two hex digits, padding a single digit
			// with a leading 0. Step 2.5 gives "02", so the command is "ndisp&rtpr02".
			commandX = new StringBuilder("ndisp&").append(commandX).append((Integer.toHexString((int)stepX)).length()>1?"":"0").append(Integer.toHexString((int)stepX)).toString();
			commandY = new StringBuilder("ndisp&").append(commandY).append((Integer.toHexString((int)stepY)).length()>1?"":"0").append(Integer.toHexString((int)stepY)).toString();
			CameraLocationBean  bean =  ClientService.getInstance().getCurrentCam();
			String cmdURL = "http://"+bean.getIP()+":"+bean.getPort()+"/";
			
			ControlCommand cmdX = new ControlCommand();
			cmdX.setCommand(commandX);
			cmdX.setTargetURL(cmdURL);
		 
			ControlCommand cmdY = new ControlCommand();
			cmdY.setCommand(commandY);
			cmdY.setTargetURL(cmdURL);
			
			// Steps of 1 or less are dropped, so offsets close to the center queue nothing. A step
			// between 1 and 2 is still sent, as "01".
			if(stepX>1){
				ClientService.getInstance().addTask(cmdX);
				Log.d(TAG, "send commandX ");
			}
			if(stepY>1){
				ClientService.getInstance().addTask(cmdY);
				Log.d(TAG, "send commandY ");
			}
		}
		
	}
	
	public void ptzCtrl(String cmd) {
		CameraLocationBean  bean =  ClientService.getInstance().getCurrentCam();
		String cmdURL = "http://"+bean.getIP()+":"+bean.getPort()+"/";

		// The step suffix is always "10"; for example, cmd "uppr" gives "ndisp&uppr10".
		String cmdstr  = "ndisp&" + cmd +"10";
		ControlCommand cmdBean = new ControlCommand();
		cmdBean.setCommand(cmdstr);
		cmdBean.setTargetURL(cmdURL);
		ClientService.getInstance() .addTask(cmdBean);
	}
	
	public void zoomIn() {
		CameraLocationBean  bean =  ClientService.getInstance().getCurrentCam();
		String cmdURL = "http://"+bean.getIP()+":"+bean.getPort()+"/";
		
		String cmdstr  = "ndisp&zapr01";
		ControlCommand cmdBean = new ControlCommand();
		cmdBean.setCommand(cmdstr);
		cmdBean.setTargetURL(cmdURL);
		ClientService.getInstance().addTask(cmdBean);
	}
	
	public void zoomOut() {
		CameraLocationBean  bean =  ClientService.getInstance().getCurrentCam();
		String cmdURL = "http://"+bean.getIP()+":"+bean.getPort()+"/";
		
		String cmdstr  = "ndisp&zspr01";
		ControlCommand cmdBean = new ControlCommand();
		cmdBean.setCommand(cmdstr);
		cmdBean.setTargetURL(cmdURL);
		ClientService.getInstance().addTask(cmdBean);
	}
	
	/**
	 * Pads single-digit channels to two characters: 3 gives "ndisp&mchr03", while 12 gives
	 * "ndisp&mchr12".
	 */
	public void changeChannel(int channel){
		String num=String.valueOf(channel);
		if(channel<10){
			num = "0" + num;
		}
		CameraLocationBean  bean =  ClientService.getInstance().getCurrentCam();
		String cmdURL = "http://"+bean.getIP()+":"+bean.getPort()+"/";
		
		String cmdstr  = "ndisp&mchr"+num;
		ControlCommand cmdBean = new ControlCommand();
		cmdBean.setCommand(cmdstr);
		cmdBean.setTargetURL(cmdURL);
		ClientService.getInstance().addTask(cmdBean);
	}
	
	
	public void changeSingleModel(){
		changeModel("msch");
	}
	public void change_Four_A_Model(){
		changeModel("mqda");
	}
	public void change_Four_B_Model(){
		changeModel("mqdb");
	}
	public void change_Four_C_Model(){
		changeModel("mqdc");
	}
	public void change_PIP_Model(){
		changeModel("mpip");
	}
	public void change_Split_Model(){
		changeModel("mspt");
	}
	public void change_Six_Model(){
		changeModel("msix");
	}
	public void change_All_Model(){
		changeModel("mall");
	}
	public void change_Auto_Model(){
		changeModel("maut");
	}
	/**
	 * Shared by the layout methods above; model is appended unchanged after "ndisp&".
	 */
	public  void changeModel(String model){
		CameraLocationBean  bean =  ClientService.getInstance().getCurrentCam();
		String cmdURL = "http://"+bean.getIP()+":"+bean.getPort()+"/";
		
		String cmdstr  = "ndisp&"+model;
		ControlCommand cmdBean = new ControlCommand();
		cmdBean.setCommand(cmdstr);
		cmdBean.setTargetURL(cmdURL);
		ClientService.getInstance().addTask(cmdBean);
	}

	/**
	 * Creates the single instance on the first call; later calls return the same object, so the
	 * enable flag is shared by all callers.
	 */
	public static CameraControlService getInstance(){
		if(instance==null){
			instance = new CameraControlService();
		}
		return instance ;
	}
	
	
}
