package com.amap.api.maps.model;

/** Stand-in for AMap's CameraPosition (written from the app's calls): where the map looks and at what zoom. */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
