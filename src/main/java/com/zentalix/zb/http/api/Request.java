/*
 * Mutable bean for one server request: URL, command word, XML payload, timeout and request object.
 * The setters do no checking, so a zero timeout and null fields pass through unchanged.
 */
package com.zentalix.zb.http.api;

import com.zentalix.zb.http.vo.Req;

/**
 * 发往服务器的请求
 */
public class Request {

	/**
	 * 超时时间, 毫秒
	 */
	private int timeout;
	private Req reqVo;
	private String accessUrl;
	/**
	 * 请求命令字
	 */
	private String command;
	/**
	 * 请求内容 (xml)
	 */
	private String data;

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public Req getReqVo() {
		return reqVo;
	}

	public void setReqVo(Req reqVo) {
		this.reqVo = reqVo;
	}

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
