package com.umeng.analytics;

import android.content.Context;

/** Stand-in for Umeng's MobclickAgent (written from the app's calls): analytics are not collected, so every call does nothing. */
public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
