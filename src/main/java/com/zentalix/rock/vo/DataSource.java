/*
 * Mutable settings for one playback, filled through setters; the RTSP request classes read its
 * URL. Fields left unset keep their defaults: the channel is 0 and streamUsingTCP is false, so the
 * stream goes over UDP. The server list is null until set.
 */
package com.zentalix.rock.vo;

import java.net.InetSocketAddress;

/**
 * 播放数据源: 设备类型, 账号, 通道, RTSP 地址, 传输方式及备用流媒体服务器.
 */
public class DataSource {
	private String cpuType;
	private String username;
	private String password;
	private int ch;
	private String rtspUrl;
	// true: RTP over TCP, false: RTP over UDP
	private boolean streamUsingTCP;
	// 主服务器连接失败时依次尝试的备用服务器
	private InetSocketAddress[] rtspServers;

	public String getCpuType() {
		return cpuType;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getCh() {
		return ch;
	}

	public void setCh(int ch) {
		this.ch = ch;
	}

	public String getRtspUrl() {
		return rtspUrl;
	}

	public void setRtspUrl(String rtspUrl) {
		this.rtspUrl = rtspUrl;
	}

	public boolean isStreamUsingTCP() {
		return streamUsingTCP;
	}

	public void setStreamUsingTCP(boolean streamUsingTCP) {
		this.streamUsingTCP = streamUsingTCP;
	}

	public InetSocketAddress[] getRtspServers() {
		// Returns the array itself, so a caller's changes to it show up here.
		return rtspServers;
	}

	public void setRtspServers(InetSocketAddress[] rtspServers) {
		this.rtspServers = rtspServers;
	}
}
