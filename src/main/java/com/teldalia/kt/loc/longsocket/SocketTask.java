package com.teldalia.kt.loc.longsocket;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs SocketManager.loop() off the main thread for SocketService. A new task enables
 * connecting again, since stopping the service or a failed login leave enableConn false.
 */
public class SocketTask extends AsyncTask<Void, Void, Void> {
	private final Context context;
	private final SocketManager socketManager;

	public SocketTask(Context context, SocketManager socketManager) {
		this.context = context;
		this.socketManager = socketManager;
	}

	@Override
	protected Void doInBackground(Void... params) {
		SocketManager.enableConn = true;
		SocketUtils.lock(context);
		socketManager.loop();
		return null;
	}
}
