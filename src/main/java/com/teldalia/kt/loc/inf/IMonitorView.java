package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.Wearer;

/**
 * Monitor screen contract. updateMonitorImg takes an int state rather than a boolean, so more than
 * two button states can be passed. updateTvPhoneHint likewise takes an int tag. notifyShowMyDialog
 * needs both the tracker number and its Wearer.
 */
public interface IMonitorView {

    /**
     * 展示toast
     *
     * @param content
     */
    void notifyToast(String content);

    /**
     * 显示dialog
     *
     * @param tracker_num
     * @param wearer
     */
    void notifyShowMyDialog(String tracker_num, Wearer wearer);

    /**
     * dismissDialog
     */
    void notifyDismissDialog();

    /**
     * 更改监护按钮状态
     *
     * @param flag
     */
    void updateMonitorImg(final int flag);

    /**
     * 更新电话1
     *
     * @param guardianNum
     */
    void updateTvPhoneUI(String guardianNum);

    void updateTvObject(String guardian_name);

    /**
     * 展示Dialog
     *
     * @param tag
     */
    void notifyShowDialog(String tag);

    /**
     * 上传Umeng
     */
    void notifyUmeng();

    /**
     * 返回tracker页面
     */
    void notifyToBack();

    /**
     * @param radio
     */
    void notifyShowMyWhatDialog(String radio);

    /**
     * 更新提示按钮是否隐藏
     *
     * @param tag
     */
    void updateTvPhoneHint(int tag);
}
