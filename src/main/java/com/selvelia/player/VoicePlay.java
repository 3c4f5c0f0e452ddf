/*
 * Plays raw 8 kHz mono 8-bit PCM through a streaming AudioTrack held by a singleton created on
 * first getInstance. inits must run before play or pulsData, because both use the track it
 * creates. pulsData writes each whole array.
 */
package com.selvelia.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.LinkedList;

public class VoicePlay {

	private static VoicePlay instance;
	private LinkedList<byte[]> data = new LinkedList<byte[]>();
	/**
	 * 单例模式，只有该类的唯一一个实例
	 */
	public static VoicePlay getInstance() {
		if (instance == null) {
			instance = new VoicePlay();
		}
		return instance;
	}

	/**
	 * Computed when the instance is built, for the same format, and used as the track's buffer
	 * size.
	 */
	int minbuffersize = android.media.AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_8BIT);
	AudioTrack audioTrack;

	public void inits() {
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_8BIT, minbuffersize, AudioTrack.MODE_STREAM);
	}

	public void play() {
		audioTrack.play();
	}

	public void pulsData(byte[] data) {
		audioTrack.write(data, 0, data.length);
	}
}
