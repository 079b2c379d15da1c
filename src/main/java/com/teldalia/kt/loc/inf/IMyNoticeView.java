package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.TrackerNoticeData;

import java.util.List;

/**
 * Notice-list screen contract. notifyGo2AlertAmapActivity and notifyGo2CommonGMapActivity take
 * identical arguments in the order latitude, longitude, address, isGps, name. A caller can
 * therefore switch between them without reshaping data. Footer add and remove are separate calls.
 * The adapter refreshes either in place or with a new list.
 */
public interface IMyNoticeView {

    /**
     * notifyToast
     *
     * @param str
     */
    void notifyToast(String str);

    /**
     * notifyToBack
     */
    void notifyToBack();

    /**
     * notifyShowDialog
     *
     * @param str
     */
    void notifyShowDialog(String str);

    /**
     * notifyDismissDialog
     */
    void notifyDismissDialog();

    /**
     * notifyAddFooterView
     */
    void notifyAddFooterView();

    /**
     * notifyRemoveFooterView
     */
    void notifyRemoveFooterView();

    /**
     * notifyAdapterFresh
     */
    void notifyAdapterFresh();

    /**
     * notifyUmengEvent
     */
    void notifyUmengEvent();

    /**
     * updateRightViewText
     */
    void updateRightViewText(String txt);

    /**
     * @param latitude
     * @param longitude
     * @param name
     * @param isGps
     */
    void notifyGo2AlertAmapActivity(double latitude, double longitude, String address, boolean isGps, String name);

    /**
     * @param latitude
     * @param longitude
     * @param name
     * @param isGps
     */
    void notifyGo2CommonGMapActivity(double latitude, double longitude, String address, boolean isGps, String name);

    /**
     * @param imei
     */
    void notifyToQueryCharge(String imei);

    /**
     * 进视频页面
     *
     * @param imei
     */
    void notifyToCtts(String imei);

    /**
     * 刷新适配器控件
     *
     * @param list
     */
    void notifyAdapterDataChanged(List<TrackerNoticeData> list);

}
