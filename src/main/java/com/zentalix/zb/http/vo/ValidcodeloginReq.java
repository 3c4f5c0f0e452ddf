/*
 * Builds the XML body for a login by verification code: func validcodelogin, the current timestamp
 * and an auth attribute, followed by account and validcode children.
 */
package com.zentalix.zb.http.vo;

import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;

/**
 * 基于验证码登陆
 */
public class ValidcodeloginReq extends Req {
	private String account;// 帐号
	private String validcode;// 验证码

	/**
	 * Set account and validcode before calling getReqXml; they carry the only user-specific data
	 * in this request.
	 */
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getValidcode() {
		return validcode;
	}

	public void setValidcode(String validcode) {
		this.validcode = validcode;
	}

	@Override
	public String getReqXml() {
		// Auth uses the fixed application credentials; account and validcode are escaped for XML.
		String commandXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<request func=\"validcodelogin\" timestamp=\""
				+ DateUtil.getTimestamp()
				+ "\" auth=\""
				+ Base64Util.getBASE64("YOUR_APP_USER:YOUR_APP_SECRET")
				+ "\">\n"
				+ "<account>"
				+ escape(account)
				+ "</account>\n"
				+ "<validcode>" + escape(validcode) + "</validcode>\n" + "</request>";
		return commandXml;
	}
}
