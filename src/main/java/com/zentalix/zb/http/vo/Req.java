package com.zentalix.zb.http.vo;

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
