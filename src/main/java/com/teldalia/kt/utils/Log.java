package com.teldalia.kt.utils;

/**
 * The app's log wrapper: hands each call on to android.util.Log while logging is on.
 */
public class Log {

    public static boolean isDebug = true;

    public static void v(String tag, String msg) {
        if (isDebug) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) android.util.Log.e(tag, String.valueOf(msg));
    }
}
