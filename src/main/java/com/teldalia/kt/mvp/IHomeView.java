/*
 * Display operations the home presenter drives: map camera, wearer info and list scroll, icon
 * lists, avatar, adverts, errors and bind or connect events.
 */
package com.teldalia.kt.mvp;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.teldalia.kt.loc.data.Wearer;

import java.util.List;

public interface IHomeView {
    public void setAvatar(Bitmap bmp);

    /**
     * selected is true when the camera is on the wearer's own reported point, and false when it is
     * on the phone's position.
     */
    public void moveMapCamera(LatLng latLng, float zoomLevel, int mapIconId, boolean selected);

    public void showErrorMessage(String text);

    public void showWearerTip(String hint, Wearer wearer);

    public void showIntegerPair(List<Integer> iconList, List<Integer> strList);

    public void scrollToWearer(int val);
    public void updateIntegerPair(List<Integer> iconList, List<Integer> strList);
    public void setSelectedIndex(int index);
    public void showWearerInfo(String name, String status);

    public void onDeviceConnected();

    public void onBindSucceeded();

    public void onWearerAdded();

    public void setIntegerPair(List<Integer> iconList, List<Integer> strList);
    public void setAdvVisible(boolean show);
}
