/*
 * Writes log lines with the caller's simple class name as tag. info always writes, while debug
 * writes only when LEVEL is not RELEASE.
 */
package com.zentalix.zb.util;

import android.util.Log;

/**
 * 日志输出: 按类名作 tag 写入 android.util.Log; LEVEL 为当前级别, RELEASE 下不输出调试日志.
 */
public class LogUtil {

	public enum LOG_LEVEL {
		DEBUG(0), RELEASE(1);

		private int value;

		private LOG_LEVEL(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Public and mutable, so setting it to RELEASE at runtime silences debug output from that
	 * point on; info is unaffected.
	 */
	public static LOG_LEVEL LEVEL = LOG_LEVEL.DEBUG;

	public static void info(Class<?> clazz, Object msg) {
		// String.valueOf lets a null message log as null instead of throwing.
		Log.i(clazz.getSimpleName(), String.valueOf(msg));
	}

	public static void debug(Class<?> clazz, Object msg) {
		if (LEVEL != LOG_LEVEL.RELEASE) {
			Log.d(clazz.getSimpleName(), String.valueOf(msg));
		}
	}
}
