/*
 * An Application subclass whose constructor creates the ClientService and CameraControlService
 * singletons, so that screens such as the camera player find them already created.
 */
package com.calmetia.client.android.realwatch;

import android.app.Application;
import android.util.Log;

import com.calmetia.client.android.service.CameraControlService;
import com.calmetia.client.android.service.ClientService;

public class RealWatch extends Application {

	private static final String TAG = RealWatch.class.getSimpleName();

	private static ClientService clientService;

	public RealWatch() {
		super();
		Log.d(TAG, "start application...");
		clientService = ClientService.getInstance();
		CameraControlService.getInstance();

	}

}
