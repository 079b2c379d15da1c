package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

/**
 * Reminder-settings menu and the screens its rows open.
 */
public interface IRemindSettingView {
    void notifyCreateAdapter(List<GetMoreData> itemList);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack();

    void notifyGo2SettingAlarmRingActivity();

    void notifyGo2SettingCrashActivity();

    void notifyGo2SettingFallOffSwitchActivity();

    void notifyGo2PostRemindActivity();

    void notifyAdapterDateChanged(List<WearerPara> mWearerSets);
}
