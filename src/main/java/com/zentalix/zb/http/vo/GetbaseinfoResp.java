/*
 * Plain holder for the application base-info reply: a parser fills it through the setters, and
 * callers read back endpoint URLs, the BOP address, the application's name, type, status and
 * version, and the operator and province fields. It has no logic beyond accessors and a short
 * toString.
 */
package com.zentalix.zb.http.vo;

/**
 * 应用基础信息获取
 */
public class GetbaseinfoResp extends Resp {
	private String appid;// 分配给第三方应用的appid
	private String iceUrl;
	private String bopIp;
	/**
	 * Stays 0 unless a setter call stores a port, so a caller cannot tell a missing port from port
	 * 0.
	 */
	private int bopPort;
	private String applicationName;
	private String applicationType;
	/**
	 * Like bopPort, this int defaults to 0 when the reply never sets it.
	 */
	private int applicationStatus;
	private String mobileUrl;
	private String alertServerUrl;
	private String version;
	private String submitUrl;
	private String phoneNumberUrl;
	private String operators;
	private String province;

	public String getIceUrl() {
		return iceUrl;
	}

	public void setIceUrl(String iceUrl) {
		this.iceUrl = iceUrl;
	}

	public String getBopIp() {
		return bopIp;
	}

	public void setBopIp(String bopIp) {
		this.bopIp = bopIp;
	}

	public int getBopPort() {
		return bopPort;
	}

	public void setBopPort(int bopPort) {
		this.bopPort = bopPort;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public int getApplicationStatus() {
		return applicationStatus;
	}

	public void setApplicationStatus(int applicationStatus) {
		this.applicationStatus = applicationStatus;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getAlertServerUrl() {
		return alertServerUrl;
	}

	public void setAlertServerUrl(String alertServerUrl) {
		this.alertServerUrl = alertServerUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSubmitUrl() {
		return submitUrl;
	}

	public void setSubmitUrl(String submitUrl) {
		this.submitUrl = submitUrl;
	}

	public String getPhoneNumberUrl() {
		return phoneNumberUrl;
	}

	public void setPhoneNumberUrl(String phoneNumberUrl) {
		this.phoneNumberUrl = phoneNumberUrl;
	}

	public String getOperators() {
		return operators;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	@Override
	public String toString() {
		// Prints only appid and mobileUrl; the other twelve fields are left out of the text.
		return "GetbaseinfoResp [appid=" + appid + ", mobileUrl=" + mobileUrl
				+ "]";
	}

}
