/*
 * Bundles what one HTTP call needs: the command word that HttpServices turns into a handler class
 * name, the request object that supplies the URL and XML body, the client that sends it, the
 * callback that receives the Response, and a timeout in milliseconds.
 */
package com.zentalix.zb.http.services;

import com.zentalix.zb.defaulted.constant.COMMON_CONSTANT;
import com.zentalix.zb.http.api.HttpClientI;
import com.zentalix.zb.http.api.MessageCallbackI;
import com.zentalix.zb.http.vo.Req;

/**
 * @类描述:包装任务对象
 */
public class Task {

	/**
	 * 请求命令字
	 */
	private String cmd;
	/**
	 * 执行请求的对象
	 */
	private Req reqVo;
	/**
	 * 消息返回的接口
	 */
	private MessageCallbackI handler;
	/**
	 * 执行请求等待服务器返回响应的超时时间单位为毫秒
	 */
	private int timeout = COMMON_CONSTANT.HTTP_READ_TIME_OUT;
	/**
	 * 执行任务的类
	 */
	private HttpClientI httpClient;

	public String getCmd() {
		return cmd;
	}

	/**
	 * The text must exactly match the prefix of a ResponseXmlHandler class name, or execTask logs
	 * it as a wrong command.
	 */
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Req getReqVo() {
		return reqVo;
	}

	public void setReqVo(Req reqVo) {
		this.reqVo = reqVo;
	}

	public MessageCallbackI getHandler() {
		return handler;
	}

	public void setHandler(MessageCallbackI handler) {
		this.handler = handler;
	}

	public HttpClientI getHttpClient() {
		return httpClient;
	}

	public void setHttpClient(HttpClientI httpClient) {
		this.httpClient = httpClient;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
