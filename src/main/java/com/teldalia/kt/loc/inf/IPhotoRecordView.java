/*
 * Callbacks for a screen of photo, video and record functions: unread counts for each kind,
 * navigation to each list by an IMEI string, send results, dialogs and toasts, a button
 * background, animation stop, and hiding or flagging unsupported video.
 */
package com.teldalia.kt.loc.inf;

/**
 * It extends no base interface, so the dialog, toast and back methods are declared here directly.
 */
public interface IPhotoRecordView {

    /**
     * 回到上一页
     */
    void notifyToBack();

    /**
     * 更新创建点的背景
     */
    void updateFuncBtnBackground(int res);

    /**
     * 未读等于0
     */
    void updatePhotoUnreadUI(int num);
    /**
     * 未读等于0
     */
    void updateVideoUnreadUI(int num);
    /**
     * 未读等于0
     */
    void updateRecordUnreadUI(int num);

    /**
     * 更新视频等功能
     */
    void updateShowInfoUI();

    /**
     * 停止动画
     */
    void notifyStopAnimation(String xmjs);

    /**
     * 进入视频录制
     */
    void nofityGo2VideoList(String imei);

    /**
     * 进入表情录制
     */
    void notifyGo2PhotoList(String imei);

    /**
     * 进入音频录制
     */
    void notifyGo2RecordList(String imei);

    /**
     * 发送成功
     */
    void notifySendSuccess(String sdcypzcg);

    /**
     * 展示Dialog
     */
    void notifyShowDialog(String tag);

    /**
     * 展示拍照类型选择Dialog
     */
    void notifyShowPhotoTypeDialog();

    /**
     * 隐藏Dialog
     */
    void notifyDismissDialog();

    /**
     * 展示toast
     */
    void notifyToast(String str);

    /**
     * 关闭视频等功能
     */
    void hideVideoFunc();

    /**
     * 提示不支持
     */
    void hintRecordVideo();
}
