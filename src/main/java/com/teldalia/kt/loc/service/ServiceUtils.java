package com.teldalia.kt.loc.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the app's background work on logout or when Bluetooth goes off.
 */
public class ServiceUtils {

	/** Ends the Bluetooth search for the watch (SocketManager listens for its ACTION_FOUND). */
	public static void stopScanService(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			if (adapter != null && adapter.isDiscovering()) {
				adapter.cancelDiscovery();
			}
		} catch (SecurityException e) {
		}
	}

	public static void stopLoveRoundService(Context context) {
		context.stopService(new Intent(context, LoveAroundService.class));
	}
}
