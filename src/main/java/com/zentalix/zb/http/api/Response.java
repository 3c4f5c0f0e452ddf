/*
 * Carries one server reply: the HTTP layer stores the status code, and the XML handler given at
 * construction holds the parsed body. Callers read results through getXmlHandler after the request
 * has finished.
 */
package com.zentalix.zb.http.api;

import com.zentalix.zb.http.xmlhandler.ResponseXmlHandler;

/**
 * 服务器返回的消息
 */
public class Response {

	/**
	 * 请求返回的HTTP协议的状态码
	 */
	protected int httpRespStatus;
	/**
	 * XML解析的Handler 解析完成后会将解析的数据放在该对象中
	 */
	private ResponseXmlHandler xmlHandler;

	public Response(ResponseXmlHandler xmlHandler) {
		this.xmlHandler = xmlHandler;
	}

	/**
	 * @return 返回服务器返回的HTTP协议的状态码
	 */
	public int getHttpRespStatus() {
		return httpRespStatus;
	}

	/**
	 * 设置请求返回的HTTP状态（该方法由http层调用）
	 */
	public void setHttpRespStatus(int httpRespStatus) {
		this.httpRespStatus = httpRespStatus;
	}

	/**
	 * @return 返回XML解析的handler
	 */
	public ResponseXmlHandler getXmlHandler() {
		return xmlHandler;
	}

	public void setXmlHandler(ResponseXmlHandler xmlHandler) {
		this.xmlHandler = xmlHandler;
	}

}
