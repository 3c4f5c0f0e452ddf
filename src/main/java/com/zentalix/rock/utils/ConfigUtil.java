/*
 * Holds a built-in list of five device connection settings, filled once by the static initializer
 * when the class is first used. Callers pick an entry by index, as PlayerActivity does with index
 * 4.
 */
package com.zentalix.rock.utils;

import java.util.Vector;

public class ConfigUtil {
	/**
	 * Vector.get returns the stored VoConfig itself, so a caller that changes its fields changes
	 * the default for every later reader.
	 */
	public static Vector<VoConfig> defaultVecotr = new Vector<VoConfig>();
	static {
		VoConfig voConfig = new VoConfig();
		voConfig.deviceid = "200100000002";
		voConfig.deviceip = "203.0.113.10";
		voConfig.deviceport = "885";
		voConfig.cputype = "IMAGIA";
		voConfig.rtspip = "203.0.113.11";
		voConfig.rtspport = "554";
		voConfig.devicepwd = "";
		voConfig.devicename = "";
		voConfig.deviceosd = "公司";
		// Vector.add with an index throws if that index exceeds the current size, so these
		// explicit indices only work in this 0 to 4 order.
		defaultVecotr.add(0, voConfig);
		// This entry sets no rtspip or rtspport, so those keep whatever default VoConfig gives
		// them.
		VoConfig voConfig1 = new VoConfig();
		voConfig1.deviceid = "200100001416";
		voConfig1.deviceip = "203.0.113.12";
		voConfig1.deviceport = "881";
		voConfig1.cputype = "IMAGIA";
		voConfig1.devicepwd = "";
		voConfig1.devicename = "";
		voConfig1.deviceosd = "中山大道";
		defaultVecotr.add(1, voConfig1);
		
		VoConfig voConfig2 = new VoConfig();
		voConfig2.deviceid = "200100001166";
		voConfig2.deviceip = "203.0.113.10";
		voConfig2.deviceport = "882";
		voConfig2.cputype = "IMAGIA";
		voConfig2.devicepwd = "DEVICE_PASSWORD";
		voConfig2.devicename = "IPCAM$CNC";
		voConfig2.deviceosd = "公司出口";
		defaultVecotr.add(2, voConfig2);
		
		VoConfig voConfig3 = new VoConfig();
		voConfig3.deviceid = "200100000091";
		voConfig3.deviceip = "203.0.113.10";
		voConfig3.deviceport = "1027";
		voConfig3.cputype = "HXWS";
		voConfig3.devicepwd = "DEVICE_PASSWORD";
		voConfig3.devicename = "user";
		voConfig3.rtspip = "203.0.113.14";
		voConfig3.rtspport = "555";
		voConfig3.deviceosd = "公司H264";
		defaultVecotr.add(3, voConfig3);
		
		
		VoConfig voConfig4 = new VoConfig();
		voConfig4.deviceid = "200100000112";
		voConfig4.deviceip = "203.0.113.10";
		voConfig4.deviceport = "1006";
		voConfig4.cputype = "FUHO";
		voConfig4.devicepwd = "DEVICE_PASSWORD";
		voConfig4.devicename = "root";
		voConfig4.rtspip = "203.0.113.14";
		voConfig4.rtspport = "555";
		voConfig4.deviceosd = "FUHO H264";
		defaultVecotr.add(4, voConfig4);
	}
}
