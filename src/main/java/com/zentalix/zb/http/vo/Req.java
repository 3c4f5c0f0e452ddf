/*
 * Base class for every request object: it carries the credentials from which subclasses compute
 * the auth attribute, the address the request is sent to, and a shared escape helper for values
 * placed inside XML. Subclasses supply the whole XML body through getReqXml.
 */
package com.zentalix.zb.http.vo;

import android.text.TextUtils;

/**
 * 请求对象的基类: username/password 生成 auth, accessUrl 为请求地址
 */
public abstract class Req {

	private String username;
	private String password;
	private String accessUrl;

	/**
	 * 生成发往服务器的 xml
	 */
	public abstract String getReqXml();

	/**
	 * 用户输入的值写进 xml 前转义; null 仍写作 "null"
	 */
	protected static String escape(String value) {
		// htmlEncode replaces characters such as <, >, &, ' and " with entities. Running
		// String.valueOf first means a null value becomes the four letters null instead of
		// failing.
		return TextUtils.htmlEncode(String.valueOf(value));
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

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}
}
