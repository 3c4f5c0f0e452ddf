/*
 * Plain public fields with no methods, and every value, ports included, is a string.
 */
package com.zentalix.rock.utils;

/**
 * 设备配置: 设备与流媒体服务器地址.
 */
public class VoConfig {
	public String deviceid;
	public String deviceip;
	public String deviceport;
	public String cputype;
	public String rtspip;
	public String rtspport;
	public String devicepwd;
	public String devicename;
	public String deviceosd;
}
