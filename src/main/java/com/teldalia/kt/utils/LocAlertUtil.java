package com.teldalia.kt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The location-alert log types kept for each watch, in the "localert_log_type" store under keys
 * that start with the imei.
 */
public class LocAlertUtil {

    static void clearByImei(Context context, String store, String imei) {
        if (context == null || imei == null) return;
        SharedPreferences sp = context.getSharedPreferences(store, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(imei)) e.remove(key);
        }
        e.commit();
    }

    /** Forgets a removed watch's log types. */
    public static void clearLogType(Context context, String imei) {
        clearByImei(context, "localert_log_type", imei);
    }
}
