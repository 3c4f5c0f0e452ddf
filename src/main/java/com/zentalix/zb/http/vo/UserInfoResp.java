/*
 * Holds a user's profile from a reply: name, phone number, account type, registration date,
 * contact details, birthday, sex and two control flags. All fields are plain getters and setters,
 * and the int fields take numeric attribute text when filled through RespVoUtil.
 */
package com.zentalix.zb.http.vo;

/**
 * 用户信息
 */
public class UserInfoResp extends Resp {

	private String name;
	private String usernumber;// 手机号码
	/**
	 * Like sex, isptz and deviceAlertControl, this is an int whose default is 0, so a value of 0
	 * cannot be told apart from a value that was never set.
	 */
	private int type;
	private String reg_date;// 注册日期
	private String address;
	private String city;
	private String email;
	/**
	 * Kept as raw text like reg_date; nothing here parses or checks the date format.
	 */
	private String birthday;
	private int sex;
	private int isptz;// 是否可控云台
	private int deviceAlertControl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsernumber() {
		return usernumber;
	}

	public void setUsernumber(String usernumber) {
		this.usernumber = usernumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIsptz() {
		return isptz;
	}

	public void setIsptz(int isptz) {
		this.isptz = isptz;
	}

	public int getDeviceAlertControl() {
		return deviceAlertControl;
	}

	public void setDeviceAlertControl(int deviceAlertControl) {
		this.deviceAlertControl = deviceAlertControl;
	}
}
