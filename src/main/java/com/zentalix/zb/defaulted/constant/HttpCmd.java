/*
 * Maps each command constant to the string sent to the server, which getValue returns. Most values
 * just capitalise the constant name, but some differ in more than case: mediaserverList sends
 * "MediaServer", getusernumber sends "Getphonenumber" and getuserpassword sends "Getmyinfo". Take
 * the wire string from getValue, not from name().
 */
package com.zentalix.zb.defaulted.constant;

public enum HttpCmd {

	getbaseinfo("Getbaseinfo"),
	login("Login"),
	productlist("Productlist"),
	grouplist("Grouplist"),
	devicelist("Devicelist"),
	mediaserverList("MediaServer"),
	querynotice("Querynotice"),
	querycontent("Querycontent"),
	organinfo("Organinfo"),
	organcontent("Organcontent"),
	reportbits("ReportBits"),
	reportactiveuser("Reportactiveuser"),
	getversion("GetVersion"),
	editpwd("EditPwd"),
	findpwd("FindPwd"),
	validcode("Validcode"),
	lastalert("LastAlert"),
	historyalert("HistoryAlert"),
	userinfo("UserInfo"),
	noticemessage("Noticemessage"),
	getusernumber("Getphonenumber"),
	getuserpassword("Getmyinfo"),
	platformnotice("Platformnotice"),
	noticecontent("Noticecontent"),
	findproductlist("Findproductlist"),
	configmygroup("Configmygroup"),
	mydevicelist("Mydevicelist"),
	bindimei("Bindimei"),
	imeilogin("Imeilogin"),
	getgasstation("Getgasstation"),
	getparkinglot("Getparkinglot"),
	validcodelogin("Validcodelogin");
	
	
	private String value;
	
	private HttpCmd(String value){
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
	
}
