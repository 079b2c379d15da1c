package com.amap.api.maps.model;

/** Stand-in for AMap's BitmapDescriptor (written from the app's calls): names the drawable a marker shows. */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
