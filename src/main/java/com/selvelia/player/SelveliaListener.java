package com.selvelia.player;

/**
 * What the native player calls back on: prepared, stopped, a heartbeat timeout (1 asks it to stop),
 * a decoded frame, and a change of video size (1 asks it to stop).
 */
public interface SelveliaListener {

	void onPrepared(boolean bok);

	void onStop();

	int onTimeout();

	void onVideoDecodeReady();

	int onSizeChanged();
}
