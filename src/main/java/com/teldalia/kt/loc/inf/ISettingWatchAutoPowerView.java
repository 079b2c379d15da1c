package com.teldalia.kt.loc.inf;

import android.view.View;

import java.util.Map;

/**
 * Scheduled power on/off screen. The update*Visible methods take a View visibility constant.
 */
public interface ISettingWatchAutoPowerView {
    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack();

    void notifyShowConfirmDialog();

    void notifyShowLocAlertDialog(Map<String, Integer> weekRepeat);

    void notifyShowTimePickerDialog(View v, int hour, int minute);

    void updateBtnOnOffBackground(int resId);

    void updateOnOffTimellVisible(int visibility);

    void updateForcedShutdownBtVisible(int visibility);

    void updateX2NoRepeatllVisible(int visibility);

    void updateRepeatTime(String repeat);

    void updateRepeatTimeClickable(boolean clickable);

    void updateTimeStart(String time);

    void updateTimeEnd(String time);

    void updateTimeStartClickable(boolean clickable);

    void updateTimeEndClickable(boolean clickable);
}
