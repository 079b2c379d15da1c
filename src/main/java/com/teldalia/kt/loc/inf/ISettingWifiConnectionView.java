package com.teldalia.kt.loc.inf;

/**
 * Wi-Fi settings screen. updateConnectedIvBackground takes an int for the image. Name and password
 * are set separately, and notifyInfoVisible follows isChecked.
 */
public interface ISettingWifiConnectionView {
    /**
     * 展示toast
     *
     * @param msg
     */
    void notifyToast(String msg);

    /**
     * 回到上个页面
     */
    void notifyToBack();

    /**
     * 显示Dialog
     *
     * @param s
     */
    void notifyShowDialog(String s);

    /**
     * 隐藏dialog
     */
    void notifyDismissDialog();

    /**
     * 刷新界面显示
     */
    void updateConnectedIvBackground(int wifi_night);

    /**
     * 更新ui
     * @param wifiName
     */
    void updateWifiName(String wifiName);

    /**
     * 更新ui
     * @param wifiPassword
     */
    void updateWifiPassword(String wifiPassword);

    /**
     * 设置按钮可编辑
     * @param isChecked
     */
    void notifyInfoVisible(boolean isChecked);

    /**
     * 上传数据
     */
    void notifyUmengClickEvent();
}
