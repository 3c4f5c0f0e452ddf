/*
 * Holds the two fields of an IMEI login reply, autho and city, which are set by the parser and
 * read through plain accessors.
 */
package com.zentalix.zb.http.vo;

/**
 * 基于IMEI登陆
 */
public class ImeiloginResp extends Resp {
	private String autho;
	private String city;

	public String getAutho() {
		return autho;
	}

	public void setAutho(String autho) {
		this.autho = autho;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
