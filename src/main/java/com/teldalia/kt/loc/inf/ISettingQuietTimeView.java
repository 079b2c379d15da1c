package com.teldalia.kt.loc.inf;

import android.view.View;

import com.teldalia.kt.loc.data.QuietTime;

import java.util.List;
import java.util.Map;

/**
 * Quiet-time screen contract. notifyShowTimePickerDialog receives the tapped View, a type, an int
 * isActivate, the period and a flag. period, like item in notifyShowLocAlertDialog, is final, so
 * an implementation can capture it directly in an anonymous listener.
 */
public interface ISettingQuietTimeView {
    /**
     * 展示toast
     *
     * @param msg
     */
    void notifyToast(String msg);

    /**
     * 退到上个界面
     */
    void notifyToBack();

    /**
     * 显示Dialog
     *
     * @param s
     */
    void notifyShowDialog(String s);

    /**
     * 隐藏Dialog
     */
    void notifyDismissDialog();

    /**
     * 刷新适配器
     */
    void notifyAdapterDataChanged(List<QuietTime> quietTimes);

    /**
     * 展示时间选择dialog
     *
     * @param v
     * @param type
     * @param isActivate
     * @param period
     * @param flag
     */
    void notifyShowTimePickerDialog(View v, int type, int isActivate, final int period, boolean flag);

    /**
     * 更新显示位置
     *
     * @param isUpdate
     */
    void notifyAdapterDelete(boolean isUpdate);

    /**
     * 更新显示位置
     */
    void notifyAdapterFresh();

    /**
     * 更多静谧的时间按需显示隐藏
     *
     * @param show
     */
    void notifyQuietTimeHintVisible(int show);

    /**
     * 更多静谧的时间按需显示隐藏
     *
     * @param show
     */
    void notifyRightViewTextVisible(int show);

    /**
     * 显示定位提示dialog
     *
     * @param position
     * @param item
     */
    void notifyShowLocAlertDialog(Map<String, Integer> position, final QuietTime item);

    /**
     * 上传数据
     */
    void notifyUmengClickEvent();

    void updateTitle(String name);

    /**
     * 更多静谧的时间更新数据
     *
     * @param content
     */
    void updateQuietTimeHint(String content);

    /**
     * @param string
     */
    void updateRightViewText(String string);
}
