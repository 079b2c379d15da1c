/*
 * Callbacks a model uses to push wearer info, icon and string lists, avatar, selection and refresh
 * requests to its presenter.
 */
package com.teldalia.kt.mvp;

import android.graphics.Bitmap;

import java.util.List;

public interface IHomeModel {
    void onWearerInfoChanged(String wearerName, String info);

    void onIntegerPairChanged(List<Integer> iconList, List<Integer> strList);

    void onIntegerPairUpdated(List<Integer> iconList, List<Integer> strList);
    void onIntegerPairSet(List<Integer> iconList, List<Integer> strList);

    void onAvatarLoaded(Bitmap bmp);

    void onIndexSelected(int index);

    void onRefreshRequested();
}
