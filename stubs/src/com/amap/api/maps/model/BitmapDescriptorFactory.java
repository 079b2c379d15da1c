package com.amap.api.maps.model;

/** Stand-in for AMap's BitmapDescriptorFactory (written from the app's calls). */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
