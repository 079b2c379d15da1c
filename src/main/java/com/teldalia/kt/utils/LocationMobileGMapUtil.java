package com.teldalia.kt.utils;

import android.content.Context;

/**
 * The phone's own position for Google-map builds. It shares the updates of LocationMobileAMapUtil;
 * Google maps take the raw WGS-84 fix, which getLocation() gives.
 */
public class LocationMobileGMapUtil {

    public LocationMobileGMapUtil(Context context) {
        LocationMobileAMapUtil.start(context);
    }

    /** The raw fix, or null before any. */
    public static android.location.Location getLocation() {
        return LocationMobileAMapUtil.getLocation();
    }
}
