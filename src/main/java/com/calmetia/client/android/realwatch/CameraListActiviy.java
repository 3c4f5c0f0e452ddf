/*
 * Shows the cameras held by the shared ClientService as a tappable list and opens the player for
 * the one tapped. onCreate reads the camera array once and builds one row map per camera, in array
 * order, with an icon, the OSD text and the camera ID. A SimpleAdapter binds those maps to the
 * camlistitem layout. The click listener stores the tapped camera as the current one before
 * starting NewCameraPlayActiviy.
 */
package com.calmetia.client.android.realwatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.calmetia.client.android.bean.CameraLocationBean;
import com.calmetia.client.android.service.ClientService;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraListActiviy extends Activity {
	private static final String TAG = CameraListActiviy.class.getSimpleName();
	/**
	 * Snapshot of the camera array taken in onCreate; list positions index straight into it.
	 */
	private CameraLocationBean[] beans;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.beans = ClientService.getInstance().getBeans();

		// 创建ListView的元素
		ListView list = (ListView) findViewById(R.id.cam_address_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used as an array index, which matches because rows are added
				// below in the same order as beans.
				ClientService.getInstance().setCurrentCam(
						CameraListActiviy.this.beans[position]);
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						NewCameraPlayActiviy.class);
				startActivity(intent);
			}
		});
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < beans.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.camera_icon);// 添加图像资源的ID
			map.put("ItemTitle", beans[i].getOSD_Info());// 标题文字
			map.put("ItemText", beans[i].getCamID());// 详情描述
			lstImageItem.add(map);
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.camlistitem,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemTitle", "ItemText" },
				// ImageItem的XML文件里面的一个ImageView,两个TextView ID
				new int[] { R.id.ItemImage, R.id.ItemTitle, R.id.ItemText });
		// 添加并且显示
		list.setAdapter(saImageItems);

	}
}
