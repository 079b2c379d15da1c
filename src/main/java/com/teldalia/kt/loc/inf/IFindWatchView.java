/*
 * Callbacks for a watch-finding screen: wait dialogs and toasts, the locating time by source type,
 * and the watch's name, icon, avatar and gender.
 */
package com.teldalia.kt.loc.inf;

import android.graphics.Bitmap;

public interface IFindWatchView {

    /**
     * @param type gps/基站
     */
    void notifyShowTime(int type);

    /**
     * Takes the text itself, while updateDeviceIcon takes a resource id and updateUserGender takes
     * a position.
     */
    void notifyToast(String str);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    /**
     * 更新末知ui
     */
    void updateFindWatchTv();

    /**
     * 更新查找按钮左侧的图标显示
     */
    void updateDeviceIcon(int resid);

    /**
     * 更新查找按钮左侧文字的显示  gps/基站
     */
    void updateDeviceClassName(String textString);

    /**
     * 更改手表名称
     */
    void updateWatchName(String watchName);


    /**
     * 设置用户头像
     */
    void updateUserHead(Bitmap userHead);

    /**
     * 根据gender设置性别
     */
    void updateUserGender(int genderPosition);

}
