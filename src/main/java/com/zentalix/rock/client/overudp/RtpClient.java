/*
 * Receives RTP for one Session, passes it to a local port, and reports progress to a CallBack as
 * Android Messages. startService stores the callback and starts run. run binds the client RTP
 * port, sends a hello to the server RTP port (with one delayed retry while the session status is
 * not 200) and reports 220. It then receives with a 10 s timeout, parses each packet with RtpPkt,
 * forwards it to the JNI RTP port, and reports 221 for the first 51 packets. A timeout reports 520
 * and ends the thread, other errors report 500, and the volatile flag cleared by stopService
 * silences every message.
 */
package com.zentalix.rock.client.overudp;

import android.os.Message;

import com.zentalix.rock.info.PlayInfo;
import com.zentalix.rock.rtsp.cmd.udp.Session;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

public class RtpClient implements Runnable {
	private Thread rtpThread;
	// 确保当前服务线程运行状态
	private volatile boolean threadRunStatus = false;
	DatagramSocket rtpClient;
	int index=0;
	private Session session;
	/**
	 * Set in startService before the thread starts and read by the worker; while it is null, no
	 * status message is sent.
	 */
	CallBack callback;

	public RtpClient(Session session) {
		this.session = session;
	}

	private void init() throws Exception {
		LogUtil.info(this.getClass(), "rtp port : " + session.getClientRtpPort());
		rtpClient = new DatagramSocket(session.getClientRtpPort());
	}

	public void startService(CallBack callback) {
		this.callback=callback;
		try {
			threadRunStatus = true;
			rtpThread = new Thread(this);
			rtpThread.start();
			LogUtil.debug(this.getClass(), "RTP CLIENT START:");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopService() {
		LogUtil.info(this.getClass(), "rtpClient stopService");
		threadRunStatus = false;
		try {
			if (rtpClient != null&&rtpClient.isConnected()) {
				rtpClient.disconnect();
			}
			if (rtpClient != null&&!rtpClient.isClosed()) {
				rtpClient.close();
			}
			if (rtpThread != null) {
				// This waits at most 100 ms, so the worker may still be finishing when stopService
				// returns.
				rtpThread.join(100);
			}
			LogUtil.info(this.getClass(), "RTP CLIENT colse");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void sendRtpPackToRealServer(String data) throws IOException {
		DatagramPacket dp = new DatagramPacket(data.getBytes(), data.getBytes().length, new InetSocketAddress(session.getRemoteAddress().getAddress(),session.getServerRtpPort()));
		rtpClient.send(dp);
		LogUtil.debug(this.getClass(), "RTP发送到远程服务器: "+session.getRemoteAddress() +" "+ this.session.getClientRtpPort()+"=>"+ this.session.getServerRtpPort()+" "+ data);
	}

	public void sendRtpPackToJniClient(byte[] data,int length) throws IOException {
		// Failures are only printed here, so a failed forward never reaches the caller's catch in
		// run, and the packet is still counted and reported.
		try{
		DatagramPacket dp = new DatagramPacket(data, length, InetAddress.getLocalHost(), this.session.getJniRtpPort());
		rtpClient.send(dp);
		if(index%100==0||index<20){
			LogUtil.debug(this.getClass(),index+"=>RTP发送到JNI客户端: " +InetAddress.getLocalHost().getHostAddress()+ this.session.getClientRtpPort()+"=>"+this.session.getJniRtpPort()+" "+length);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 发送穿透防火墙消息
	 */
	public void sendPenetrateTheFirewallRtp() {
		try {
			sendRtpPackToRealServer("hello rtp , hello rtsp , hello rtp , hello rtsp hello rtp , hello rtsp hello rtp , hello rtsp ");
			// One-shot retry: after 1 s, if the client is still running and the session status is
			// not 200, it sends one more hello tagged [0]. Its own index is never changed.
			new Thread(){
				int index=0;
				public void run(){
					try{
						Thread.sleep(1000);
						if(threadRunStatus&&session.getStatus()!=200){
							sendRtpPackToRealServer("["+index+"]hello rtp , hello rtsp , hello rtp , hello rtsp hello rtp , hello rtsp hello rtp , hello rtsp ");
						}
				}catch(Exception e){
					e.printStackTrace();
				}
				}
			}.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public void run() {
		try {
			
			this.init();
			this.sendPenetrateTheFirewallRtp();
			this.sendMessage(220);
			rtpClient.setSoTimeout(10000);
		} catch (Exception e) {
			return;
		}
		try{
			do {
				DatagramPacket packet = null;
				try {
					byte[] buf = new byte[1500];
					packet = new DatagramPacket(buf, buf.length);
					LogUtil.info(this.getClass(),index+"准备=>"+"接收RTP包 RTP start moniter");
					rtpClient.receive(packet);// 阻塞直到收到数据报或超时
					// If building or parsing the RtpPkt throws, the datagram is not forwarded, and
					// the error branch below handles it.
					RtpPkt rtpPkt=new RtpPkt(buf,packet.getLength());
					rtpPkt.parseRtpPacket();
	
					
					try{
						sendRtpPackToJniClient(buf,packet.getLength());
					}catch(Exception e){
						LogUtil.info(this.getClass(),
								"===================================RTP包发送到JNI ERROR=========================================");
					}
					// Indexes 0 through 50 each report 221 with the index put in place of {1}, so
					// 51 messages are sent.
					if(index<=50){
						sendMessage(221,index+"");
					}
				    LogUtil.info(this.getClass(),index+"=>"+"接收RTP包 " + this.session.getRemoteAddress().getAddress().getHostAddress()
				    +" "+ this.session.getServerRtpPort()
				    +"=>"+ this.session.getClientRtpPort()+" "+packet.getLength());
					index++;
				} catch (Exception e) {
					LogUtil.info(this.getClass(),
							"===================================RTP包接收ERROR=========================================");
					e.printStackTrace();
					// 接收超时则通知并结束接收
					if(e instanceof SocketTimeoutException){
						sendMessage(520);
						return;
					}
					// After stopService closes the socket, receive throws a non-timeout exception.
					// The flag is already false, so no 500 is sent, and the check below breaks the
					// loop.
					if(threadRunStatus){
						// At the release log level the detail text is empty; otherwise ",详:" and
						// the exception message replace {1}.
						sendMessage(500,LogUtil.LEVEL.getValue()==LogUtil.LOG_LEVEL.RELEASE.getValue()?"":",详:"+e.getMessage());
					}
				}
				if(!threadRunStatus){
					break;
				}

			} while (true);
		}catch(Exception e){
		
		}finally{
			// A timeout, or a stop that came before the socket existed, ends here with it open.
			rtpClient.close();
		}

		
	
	}
	
	/**
	 * Both variants do nothing once the client is stopped or when no callback was given. msg.what
	 * carries the status code, and the INFO bundle entry carries the PlayInfo text for it.
	 */
	private void sendMessage(int status){
		if(threadRunStatus){
			if(this.callback!=null){
				LogUtil.info(this.getClass(), PlayInfo.getInfo(status));
				Message msg=new Message();
				msg.getData().putString("INFO",PlayInfo.getInfo(status));
				msg.what=status;
				callback.sendMessage(msg);
			}
		}

	}
	private void sendMessage(int status,String info){
		if(threadRunStatus){
			if(this.callback!=null){
				// Example: status 221 with info "7" replaces every {1} in the PlayInfo text with
				// 7.
				String  text=PlayInfo.getInfo(status).replace("{1}",info);
				LogUtil.info(this.getClass(),text );
				Message msg=new Message();
				msg.getData().putString("INFO",text);
				msg.what=status;
				callback.sendMessage(msg);
			}
		}
	}
	

}
