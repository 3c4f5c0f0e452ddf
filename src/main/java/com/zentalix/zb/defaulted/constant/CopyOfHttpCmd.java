/*
 * Enumerates twenty commands, each carrying a string identical to its constant name, which
 * getValue returns. HttpCmd starts with these same twenty constants but maps them to differently
 * cased, and sometimes different, strings.
 */
package com.zentalix.zb.defaulted.constant;

public enum CopyOfHttpCmd {

	getbaseinfo("getbaseinfo"),
	login("login"),
	productlist("productlist"),
	grouplist("grouplist"),
	devicelist("devicelist"),
	mediaserverList("mediaserverList"),
	querynotice("querynotice"),
	querycontent("querycontent"),
	organinfo("organinfo"),
	organcontent("organcontent"),
	reportbits("reportbits"),
	reportactiveuser("reportactiveuser"),
	getversion("getversion"),
	editpwd("editpwd"),
	findpwd("findpwd"),
	validcode("validcode"),
	lastalert("lastalert"),
	historyalert("historyalert"),
	userinfo("userinfo"),
	noticemessage("noticemessage");
	
	
	private String value;
	private CopyOfHttpCmd(String value){
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
}
