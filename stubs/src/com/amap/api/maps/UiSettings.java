package com.amap.api.maps;

/** Stand-in for AMap's UiSettings (written from the app's calls): the map's controls and gestures. */
public class UiSettings {
    boolean gesturesEnabled = true, zoomControlsEnabled = true, scaleControlsEnabled;
    int logoPosition;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
