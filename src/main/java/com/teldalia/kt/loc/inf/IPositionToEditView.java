package com.teldalia.kt.loc.inf;

/**
 * notify2LocationAlertAmapActivity takes two doubles, radio and lat. notify2CommonGMapActivity
 * takes latitude, longitude and a name. The two map paths are not interchangeable.
 */
public interface IPositionToEditView {
    /**
     * 更新名称
     *
     * @param name
     */
    void updateEditName(String name);

    /**
     * 更新的locationAddress
     *
     * @param locationAddress
     */
    void updateEditPosition(String locationAddress);

    /**
     * 回退到上页
     */
    void notifyToBack();

    /**
     * 显示dialog
     *
     * @param str
     */
    void notifyShowDialog(String str);

    /**
     * 消失dialog
     */
    void notifyDismissDialog();

    /**
     * notifyToast
     *
     * @param str
     */
    void notifyToast(String str);

    /**
     * 上传数据
     */
    void notifyUmengEvent();

    /**
     * @param latitude
     * @param longitude
     * @param locationName
     */
    void notify2CommonGMapActivity(double latitude, double longitude, String locationName);

    /**
     * @param radio
     */
    void notify2LocationAlertAmapActivity(double radio, double lat);
}
