/*
 * Plays one stream in the rock_view player, using the RTSP URL stored under K_RTSP_URL in the
 * default SharedPreferences, or a built-in address when none is stored. The type field chooses the
 * path: 1 hands the URL straight to the player, and 2 wraps it in a DataSource and drives playback
 * through PlayerCtrl, whose callback can close the activity. onStop stops playback through the
 * same path, and the options menu only switches screen orientation.
 */
package com.zentalix.rock.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.selvelia.player.SelveliaPlayer;
import com.selvelia.player.PlayerCtrl;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.rock.utils.ConfigUtil;
import com.zentalix.rock.utils.VoConfig;
import com.zentalix.rock.vo.DataSource;
import com.zentalix.zb.util.LogUtil;

public class PlayerActivity extends Activity {
	/** 默认 SharedPreferences 中播放地址的键, 未设置时用代码中的地址 */
	public static final String K_RTSP_URL = "RTSP_URL";
	SelveliaPlayer player;
	PlayerCtrl playerCtrl;
	String url;
	/**
	 * Fixed at 2, so only the PlayerCtrl path runs; onCreate and onStop branch on it alike, so
	 * onStop stops the object that onCreate created.
	 */
	int type = 2;
	boolean streamUsingTCP = false;// 连接方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		VoConfig voConfig = ConfigUtil.defaultVecotr.get(4);
		url = PreferenceManager.getDefaultSharedPreferences(this).getString(K_RTSP_URL, "rtsp://203.0.113.13:554/203.0.113.10_35_900001000001.sdp");
		LogUtil.info(this.getClass(), "url " + url);
		if (type == 1) {
			player = (SelveliaPlayer) findViewById(R.id.rock_view);
			player.play(url, streamUsingTCP);
		} else if (type == 2) {
			DataSource ds = new DataSource();
			// Only the URL and transport are set; CPU type and credentials stay empty and channel
			// 0 is used.
			ds.setCpuType("");
			ds.setPassword("");
			ds.setUsername("");
			ds.setCh(0);
			ds.setRtspUrl(url);
			ds.setStreamUsingTCP(streamUsingTCP);
			player = (SelveliaPlayer) findViewById(R.id.rock_view);
			playerCtrl = new PlayerCtrl(player, new CallBack() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Status 200 from PlayerCtrl finishes the activity, which leads to onStop
					// stopping the video; other statuses reach only the base handler.
					if (msg.what == 200) {
						PlayerActivity.this.finish();
					}
				}
			});
			playerCtrl.initsVedioLoadProgress(true);
			playerCtrl.startPlay(ds);
		}
	}

	@Override
	protected void onStop() {
		if (type == 2) {
			playerCtrl.stopVideo();
		} else if (type == 1) {
			player.native_stop();
		}
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();

		// menu_server forces landscape and menu_net forces portrait; any other item, and these two
		// after the change, go on to the base handler.
		switch (item.getItemId()) {
		case R.id.menu_server:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.menu_net:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
