/*
 * Relays UDP datagrams from a remote server to a local port. A worker thread binds a socket on
 * javaPort and sends one hello datagram to serverIp:serverPort, which opens the return path. It
 * then receives up to 1500 bytes at a time and forwards each datagram from the same socket to
 * jniPort on the local host. startService must be called first. stopService clears the volatile
 * flag and closes the socket, so a blocked receive fails and the loop ends after that iteration.
 */
package com.zentalix.rock.client.overudp;

import com.zentalix.zb.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 从远程服务器接收UDP包并转发到本地JNI端口
 */
public class ProxyUdpClient implements Runnable {
	private Thread thread;
	// 确保当前服务线程运行状态
	private volatile boolean threadRunStatus = false;
	/**
	 * Created in init on the worker thread, so it stays null until run has started; calling either
	 * send method earlier throws NullPointerException.
	 */
	DatagramSocket udpClient;
	/**
	 * Counts forwarded datagrams so that only the first 20 and every hundredth one after that
	 * (100, 200, …) are logged.
	 */
	int index=0;
	private int jniPort;
	private int javaPort;
	private int serverPort;
	private String serverIp;
	public ProxyUdpClient(int jniPort,int javaPort,int serverPort,String serverIp) {
		this.jniPort=jniPort;
		this.javaPort=javaPort;
		this.serverPort=serverPort;
		this.serverIp=serverIp;
	}

	private void init() throws Exception {
		LogUtil.info(this.getClass(), "port : " + javaPort);
		udpClient = new DatagramSocket(javaPort);
	}

	public void startService() {
		try {
			threadRunStatus = true;
			// 启动消息处理线程
			thread = new Thread(this);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopService() {
		LogUtil.info(this.getClass(), "Client stopService");
		// The flag is cleared before the socket is closed, so when close makes receive throw, the
		// while check that follows sees false and the loop exits.
		threadRunStatus = false;
		try {
			if (udpClient != null&&udpClient.isConnected()) {
				udpClient.disconnect();
			}
			if (udpClient != null&&!udpClient.isClosed()) {
				udpClient.close();
			}

			if (thread != null) {
				// This waits at most 100 ms, so the worker may still be finishing when stopService
				// returns.
				thread.join(100);
			}
			LogUtil.info(this.getClass(), "CLIENT colse");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void sendRtpPackToRealServer(String data) throws IOException {
		// The string is encoded twice with the platform default charset, and both encodings have
		// the same length, so the packet carries the whole text.
		DatagramPacket dp = new DatagramPacket(data.getBytes(), data.getBytes().length,InetAddress.getByName(serverIp),serverPort);
		udpClient.send(dp);
		LogUtil.debug(this.getClass(), "发送到远程服务器: " +serverIp+" "+serverPort +" "+ data);
	}

	public void sendRtpPackToJniClient(byte[] data,int length) throws IOException {
		DatagramPacket dp = new DatagramPacket(data, length, InetAddress.getLocalHost(), jniPort);
		udpClient.send(dp);
		// run increments index only after this call, so the number logged here matches the packet
		// count logged in run.
		if(index%100==0||index<20){
			LogUtil.debug(this.getClass(),index+"=>"+"发送到JNI客户端: " +InetAddress.getLocalHost().getHostAddress()+" "+javaPort+"=>"+jniPort+" "+length);
		}
	}
	/**
	 * 发送穿透防火墙消息
	 */
	public void sendPenetrateTheFirewallRtp() {
		try {
			sendRtpPackToRealServer("hello rtp , hello rtsp");
			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	public void run() {
		try {
			
			this.init();
			this.sendPenetrateTheFirewallRtp();
			// The timeout is set after the hello is sent. After 5 s with no datagram, receive
			// throws SocketTimeoutException, which is logged, and the loop keeps waiting while the
			// flag is set.
			udpClient.setSoTimeout(5000);
			do {
				DatagramPacket packet = null;
				try {
					// A fresh buffer is used for each datagram, and only packet.getLength() bytes
					// are forwarded; a datagram longer than 1500 bytes is truncated by receive.
					byte[] buf = new byte[1500];
					packet = new DatagramPacket(buf, buf.length);
					udpClient.receive(packet);// 阻塞直到收到数据报或超时
					sendRtpPackToJniClient(buf,packet.getLength());
					if(index%100==0||index<20){
						LogUtil.info(this.getClass(),index+"=>"+"接收包 " + serverIp + " "
			    				+ serverPort
			    				+ "=>" + javaPort + " " + packet.getLength() );
					}
					index++;
				} catch (Exception e) {
					LogUtil.info(this.getClass(),
							"===================================RTP包接收ERROR=========================================");
					e.printStackTrace();
				}

			} while (threadRunStatus);

		} catch (Exception e) {
			// If init fails, for example because javaPort is already bound, run ends here without
			// receiving anything, and threadRunStatus stays true.
			e.printStackTrace();
		}
	}
	

}
