package com.teldalia.kt.loc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service. isActivityPager is true while one of the app's screens is in the
 * foreground (set in their onResume/onPause); pushes then show a dialog or broadcast instead of a
 * notification.
 */
public class LoveAroundService extends Service {
	public static boolean isActivityPager = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
