package com.teldalia.kt;

import android.app.Application;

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
	}

	public static void setLoginType(int type) {
		loginType = type;
	}

	public static int getLoginType() {
		return loginType;
	}
}
