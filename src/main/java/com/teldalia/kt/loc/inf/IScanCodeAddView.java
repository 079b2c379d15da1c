package com.teldalia.kt.loc.inf;

import android.app.AlertDialog;
import android.content.Intent;

/**
 * Scan-to-add screen contract. scanContainerInfo, scanCropViewInfo and notifyLocationInWindow
 * return int arrays describing on-screen placement; the last is given an array to work with.
 * notifySetResult is overloaded with and without a leading result code.
 */
public interface IScanCodeAddView {
    /**
     * 展示toast
     *
     * @param str
     */
    void notifyToast(String str);

    /**
     * 回到上个页面
     */
    void notifyToBack();

    /**
     * 扫描摄像头的位置
     *
     * @return
     */
    int[] scanContainerInfo();

    /**
     * 扫描提示窗的位置
     *
     * @return
     */
    int[] scanCropViewInfo();

    /**
     * 设置回传信息
     *
     * @param im
     */
    void notifySetResult(Intent im);

    /**
     * 设置回传信息
     *
     * @param msg
     */
    void notifySetResult(int msg, Intent im);

    /**
     * 返回当前控件的位置
     *
     * @param scanarea
     * @return
     */
    int[] notifyLocationInWindow(int[] scanarea);

    /**
     * 显示Dialog
     *
     * @param str
     */
    void notifyShowDialog(String str);

    /**
     * 隐藏dialog
     */
    void notifyDismissDialog();

    /**
     * 跳转到手动添加的页面
     */
    void notifyGo2HandAddChildActivity();

    /**
     * 跳转到设备信息
     *
     * @param isNav
     * @param number
     */
    void notifyGo2BBDeviceInfoActivity(boolean isNav, String number);

    /**
     * 跳转到监护人信息页面
     *
     * @param isNav
     * @param number
     */
    void notifyGo2DefaltBindActivity(boolean isNav, String number);

    /**
     * 显示一些提示
     */
    void notifyShowMyDialog();

    /**
     * @param builder
     */
    void notifyIsFinish(AlertDialog.Builder builder);

    /**
     * 界面跳转
     */
    void notifyToInfo(int requestCode);

    /**
     * Launches the Intent and expects a result tied to requestCode.
     */
    void notifyStartActivityForResult(Intent intent, int requestCode);
}
