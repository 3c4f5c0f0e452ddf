package com.zentalix.rock.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 播放状态回调: 绑定主线程 Looper, 中继/计时线程 sendMessage 后在主线程的 handleMessage 中处理.
 */
public class CallBack extends Handler {

	public CallBack() {
		// Binding the main Looper lets this be built on any thread, which a no-argument Handler
		// does not allow.
		super(Looper.getMainLooper());
	}
}
