package com.teldalia.kt.loc.inf;

import android.view.View;

import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

/**
 * Positioning-settings menu and the screens its rows open.
 */
public interface IPositionSettingView {
    void notifyCreateAdapter(List<GetMoreData> menuItems);

    void notifyAdapterDataChanged(List<WearerPara> wearerSettings);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyShowMyDialog(String status, View view);

    void notifyGo2PhotoLocActivity();

    void notifyGo2CommonGMapActivity();

    void notifyGo2LocationAlertAmapActivity();

    void notifyGo2SettingAreaActivity(boolean isAMap);

    void notifyGo2PositionToActivity();

    void notifyGo2SettingLoctionModeActivity();

    void notifyGo2SettingLocationTimeActivity();

    void notifyGo2CitySetActivity();

    void notifyGo2HistoryActivity();
}
