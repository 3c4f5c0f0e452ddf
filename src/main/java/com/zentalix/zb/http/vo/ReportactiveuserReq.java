/*
 * Builds the XML body for an active-user report. getReqXml wraps the account, application name,
 * OS, IMSI, phone number and IP address in a request element whose func is reportactiveuser. The
 * request element also carries a fresh timestamp and an auth value taken from the username and
 * password inherited from Req, so those credentials must be set before the XML is built.
 */
package com.zentalix.zb.http.vo;

import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;

/**
 * 活跃用户上报
 */
public class ReportactiveuserReq extends Req {
	private String account;// 帐号
	private String application;// 应用名称
	private String os;
	private String imsi;
	private String usernumber;// 手机号码
	private String ipaddress;

	@Override
	public String getReqXml() {
		// auth is Base64 of username, a colon and password; for example "user" and "pw" give
		// "user:pw", which encodes to dXNlcjpwdw==. Only account goes through escape. The other
		// five fields are concatenated as given, and a null field shows up as the text null.
		String commandXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<request func=\"reportactiveuser\" timestamp=\""
				+ DateUtil.getTimestamp()
				+ "\" auth=\""
				+ Base64Util.getBASE64(getUsername() + ":" + getPassword())
				+ "\">\n"
				+ "\t<account>" + escape(account) + "</account>\n"
				+ "\t<application>" + application + "</application>\n"
				+ "\t<os>" + os + "</os>\n"
				+ "\t<imsi>" + imsi + "</imsi>\n"
				+ "\t<usernumber>" + usernumber + "</usernumber>\n"
				+ "\t<ipaddress>" + ipaddress + "</ipaddress>\n"
				+ "</request>";
		return commandXml;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getUsernumber() {
		return usernumber;
	}

	public void setUsernumber(String usernumber) {
		this.usernumber = usernumber;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}
}
