package com.teldalia.kt.loc.inf;

import android.widget.ImageView;

import com.teldalia.kt.loc.data.ChatBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Voice-chat screen contract. Two pairs are overloaded. notifyAdapterDataChanged refreshes with or
 * without a new list. updateListSetSelection scrolls to the bottom or to a given index. Only two
 * methods return data. isItemLongClickDialogShown reports whether the delete dialog is up.
 * notifyCreateImageView builds the image view for a list position.
 */
public interface IVoiceChatView {
    /**
     * 展示toast
     *
     * @param msg
     */
    void notifyToast(String msg);

    /**
     * 展示dialog
     *
     * @param tag
     */
    void notifyShowDialog(String tag);

    /**
     * 回到上一页
     */
    void notifyToBack();

    /**
     * 刷新适配器
     */
    void notifyAdapterDataChanged();

    /**
     * 用新数据刷新适配器
     *
     * @param list
     */
    void notifyAdapterDataChanged(ArrayList<ChatBean> list);

    /**
     * 展示恢复默认表情提示
     */
    void notifyShowCheckDialog();

    /**
     * 展示没Wi-Fi提示
     */
    void notifyShowNoWifiDialog();

    /**
     * 隐藏dialog
     */
    void notifyDismissDialog();

    /**
     * 清除资源
     */
    void removeAllViews();

    /**
     * 更新右侧编辑按钮
     */
    void updateRightViewTextVisible(int visibility);

    /**
     * 更新标题显示内容
     */
    void updateTitle(String name);

    /**
     * 上传Umeng
     */
    void notifyUmeng();

    /**
     * 刷新数据后定位到底部
     */
    void updateListSetSelection();

    /**
     * @param number
     */
    void updateListSetSelection(int number);

    /**
     * 刷新表情
     */
    void updateFaceChooseVisible(int visibility);

    /**
     * 刷新语音
     */
    void updateFramVoiceBgVisible(int visibility);

    /**
     * 设置显示录音状态的背景图片
     *
     * @param res_id
     */
    void updateImgRecordStateBackground(int res_id);

    /**
     * 进行list加载
     */
    void notifyListSetAdapter();

    /**
     * @param size
     */
    void notifyInitViewPager(int size);

    /**
     * 刷新界面是否隐藏
     * @param Gone
     */
    void updateFunLLVisible(int Gone);

    /**
     * 更新键盘是否要隐藏
     */
    void notifyHidekeyboard();

    /**
     * 更新控件
     * @param string
     */
    void updateBtnRecord(String string);

    /**
     * 刷新表情
     */
    void notifyInitExpress(String emoticon);

    /**
     * 初始化拍照按钮
     */
    void notifyInitTakePicBtn();

    /**
     * 进行定位
     *
     * @param position
     */
    void notifyLocationToTracker(int position);

    /**
     * 初始化数据
     */
    void notifyInitData();

    /**
     * 长点击弹出删除窗口
     */
    boolean isItemLongClickDialogShown();

    /**
     * 显示删除提示
     */
    void notifyShowConfirmDialog();

    // 删除此单句留言是否确定
    void notifyShowCheckDialog1();

    /**
     * the toastLong
     * @param str
     */
    void notifyLongToast(String str);

    void updateTextVoiceMsg(String vioceMsg);

    /**
     * 刷新文字框是否可编辑
     * @param isEditable 是否可编辑
     */
    void updateTextInputUI(boolean isEditable);

    void notifyGo2PhotoViewActivity(ChatBean item);

    /**
     * Opens the connection screen and expects a result under requestCode.
     */
    void notifyGo2ConnectActivity(int requestCode);

    /**
     * Arguments go latitude, longitude, snippet, a flag, then the title text.
     */
    void notifyGo2MapActivity(double latitude, double longitude, String snippet, boolean b, String titleContent);

    /**
     * 显示照片类型选择对话框
     * @param file the takePhoto file
     */
    void notifyShowSelectImageDialog(File file);

    /**
     * 创建留言imageview
     * @param position
     */
    ImageView notifyCreateImageView(int position);
}
