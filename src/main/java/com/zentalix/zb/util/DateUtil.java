/*
 * Formats the current local time as a fourteen-digit string used for request timestamps.
 */
package com.zentalix.zb.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class DateUtil {

	/**
	 * 当前时间 yyyyMMddHHmmss
	 */
	public static String getTimestamp() {
		// A new SimpleDateFormat is made on every call because that class is not thread-safe and
		// must not be shared. The local time zone applies, so one second after midnight on 1
		// January of year Y reads as Y0101000001.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
