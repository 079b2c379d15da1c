package com.teldalia.kt.loc.longsocket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import java.util.List;

/**
 * Network check and start/stop helpers for SocketService.
 */
public class SocketUtils {
	private static PowerManager.WakeLock wakeLock;

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Keeps the CPU awake while a connection is being set up (at most a minute). */
	public static synchronized void lock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "kt:socket");
			wakeLock.acquire(60 * 1000);
		}
	}

	/** Releases the lock taken by lock() once connected. */
	public static synchronized void unlock(Context context) {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}

	public static boolean isSocketServiceRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (SocketService.class.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static void startSocketService(Context context) {
		context.startService(new Intent(context, SocketService.class));
	}

	public static void stopSocketService(Context context) {
		context.stopService(new Intent(context, SocketService.class));
	}
}
