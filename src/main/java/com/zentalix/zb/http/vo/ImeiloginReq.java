/*
 * Builds the XML body for an IMEI-based login: a request element with func imeilogin, the current
 * timestamp and an auth attribute, followed by account, password and imei children.
 */
package com.zentalix.zb.http.vo;

import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;

/**
 * 基于IMEI登陆
 */
public class ImeiloginReq extends Req {
	private String account;// 帐号
	private String password;// 密码
	private String imei;

	@Override
	public String getReqXml() {
		// Auth uses fixed application credentials, not the user's, while account and password go
		// in the body, escaped for XML.
		String commandXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<request func=\"imeilogin\" timestamp=\""
				+ DateUtil.getTimestamp()
				+ "\" auth=\""
				+ Base64Util.getBASE64("YOUR_APP_USER:YOUR_APP_SECRET")
				+ "\">\n"
				+ "\t<account>"
				+ escape(account)
				+ "</account>\n"
				+ "\t<password>"
				+ escape(password)
				+ "</password>\n"
				+ "\t<imei>"
				+ imei
				+ "</imei>\n"
				+ "</request>";
		return commandXml;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Overrides the inherited password accessors with this class's own field, so any inherited
	 * code that calls getPassword also sees the login password.
	 */
	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
