package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.IRemindSettingView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminder-settings menu for the current watch: alarm for every watch, crash and fall-off alarms
 * for the third-generation bands, the posture ("post") reminders for X2. A row is picked by its
 * title; the watch's work mode is queried so the cached settings are fresh.
 */
public class RemindSettingPresenter {
    private Context context;
    private String activityName;
    private IRemindSettingView view;
    private Wearer wearer;
    private List<GetMoreData> items = new ArrayList<GetMoreData>();

    public RemindSettingPresenter(Context context, String activityName, IRemindSettingView view) {
        this.context = context;
        this.activityName = activityName;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.wearerparaquery");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    public void loadData() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        items.clear();
        if (wearer != null && wearer.imei != null) {
            items.add(new GetMoreData(-1, R.string.set_alarm_title, R.drawable.icon_setting_alarm, R.drawable.jiantou));
            if (FunUtils.getGeneration(wearer.imei) == 3) {
                items.add(new GetMoreData(-1, R.string.set_crash_title, R.drawable.icon_setting_pengzhuang, R.drawable.jiantou));
                items.add(new GetMoreData(-1, R.string.set_falloff_title, R.drawable.icon_setting_tuoluo, R.drawable.jiantou));
            }
            if (FunUtils.isX2(wearer.imei)) {
                items.add(new GetMoreData(-1, R.string.post_remind, R.drawable.posetoremind, R.drawable.jiantou));
            }
            if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
                SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
            } else {
                SocketManager.addGetTrackerWorkModePkg(wearer.imei);
            }
        }
        view.notifyCreateAdapter(items);
        refreshSettings();
    }

    private void refreshSettings() {
        if (wearer == null || view == null) return;
        List<WearerPara> sets = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
        if (sets != null) view.notifyAdapterDateChanged(sets);
    }

    public void onItemSelected(String title) {
        if (title.equals(context.getString(R.string.set_alarm_title))) {
            view.notifyGo2SettingAlarmRingActivity();
        } else if (title.equals(context.getString(R.string.set_crash_title))) {
            view.notifyGo2SettingCrashActivity();
        } else if (title.equals(context.getString(R.string.set_falloff_title))) {
            view.notifyGo2SettingFallOffSwitchActivity();
        } else if (title.equals(context.getString(R.string.post_remind))) {
            view.notifyGo2PostRemindActivity();
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if ("0".equals(intent.getStringExtra("status"))) refreshSettings();
        }
    };

    public void onDestroy() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }
}
