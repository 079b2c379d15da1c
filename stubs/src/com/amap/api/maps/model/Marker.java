package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for AMap's Marker (written from the app's calls). A marker lives in its map's marker list
 * until remove(). After setPositionByPixels it is pinned to a screen point, so (as on a real map that
 * pans under it) its position follows the camera target.
 */
public class Marker {
    private final List<Marker> owner;
    private final CameraSource camera;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private boolean pinned;

    /** What a pinned marker reads its position from (the map's camera). */
    public interface CameraSource {
        CameraPosition getCameraPosition();
    }

    public Marker(List<Marker> owner, CameraSource camera, MarkerOptions options) {
        this.owner = owner;
        this.camera = camera;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        if (pinned && camera.getCameraPosition().target != null) {
            return camera.getCameraPosition().target;
        }
        return position;
    }

    /** Moves the marker (a pinned one keeps following the camera). */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setPositionByPixels(int x, int y) {
        pinned = true;
    }

    public void remove() {
        owner.remove(this);
    }
}
