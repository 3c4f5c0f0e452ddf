/*
 * Holds one device from a device list reply: the video stream address, the device's network
 * location, its login pair, its CPU type and a channel number. Each field has a plain getter and
 * setter. The setter names follow the set-plus-attribute pattern that RespVoUtil.attributes2resp
 * matches without regard to case, so an attribute named device_username would reach
 * setDevice_username.
 */
package com.zentalix.zb.http.vo;

/**
 * 设备列表
 */
public class DevicelistResp extends Resp {

	private String url;// 视频流地址
	private String id;
	/**
	 * Kept as an int like ch, so a reflective fill through RespVoUtil trims the text and parses it
	 * with Integer.valueOf, and non-numeric text throws; a field that is never set stays 0.
	 */
	private int port;
	private String ipaddress;
	private String type;// 设备 cpu 类型
	private String device_username;
	private String device_password;
	private int ch;// 通道

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDevice_username() {
		return device_username;
	}

	public void setDevice_username(String device_username) {
		this.device_username = device_username;
	}

	public String getDevice_password() {
		return device_password;
	}

	public void setDevice_password(String device_password) {
		this.device_password = device_password;
	}

	public int getCh() {
		return ch;
	}

	public void setCh(int ch) {
		this.ch = ch;
	}
}
