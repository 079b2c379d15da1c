package com.teldalia.kt;

import android.app.Application;
import android.text.TextUtils;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

/**
 * The application: gives the helpers the application context and holds the login type
 * (the "source" stored at login, 1 by default).
 */
public class LoveAroundApp extends Application {

	private static int loginType = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.mContext = getApplicationContext();
		// An account that logged in before (and was not refused, logged out or kicked off since)
		// logs in again at start, without the login screen. A start from the background is refused from Android 8
		// on; the sticky SocketService is then brought back by the system itself.
		if (!TextUtils.isEmpty(Utils.getStringSharedPreferences(this, "socket_pass", SocketManager.loginMethod))
				&& !Utils.getBooleanSharedPreferences(this, "key_kot", SocketManager.loginMethod)) {
			try {
				SocketUtils.startSocketService(this);
			} catch (IllegalStateException e) {
			}
		}
	}

	public static void setLoginType(int type) {
		loginType = type;
	}

	public static int getLoginType() {
		return loginType;
	}
}
