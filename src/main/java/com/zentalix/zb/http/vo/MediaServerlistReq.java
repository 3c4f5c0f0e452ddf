/*
 * Builds the mediaserverList request XML, with the current timestamp and a single account child.
 */
package com.zentalix.zb.http.vo;

import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;

/**
 * 流媒体服务器列表
 */
public class MediaServerlistReq extends Req {
	/**
	 * The only field this class adds to the body; set it before calling getReqXml.
	 */
	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public String getReqXml() {
		// Auth comes from the inherited username and password; account is escaped for XML.
		String commandXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<request func=\"mediaserverList\" timestamp=\""
				+ DateUtil.getTimestamp()
				+ "\" auth=\""
				+ Base64Util.getBASE64(getUsername() + ":" + getPassword())
				+ "\">\n<account>" + escape(account) + "</account>\n</request>";
		return commandXml;
	}
}
