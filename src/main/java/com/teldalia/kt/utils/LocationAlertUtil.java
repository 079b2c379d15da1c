package com.teldalia.kt.utils;

import android.content.Context;

/**
 * The location-alert log details kept for each watch, in the "location_alert_info" store under
 * keys that start with the imei.
 */
public class LocationAlertUtil {

    /** Forgets a removed watch's log details. */
    public static void clearLogTypeInfo(Context context, String imei) {
        LocAlertUtil.clearByImei(context, "location_alert_info", imei);
    }
}
