/*
 * Shows a wearer's app usage for the last seven days as one value per day. loadRecords reads the
 * current wearer; a background thread then builds the seven date strings and queues a usage
 * request through SocketManager, adding an app-list request when none is cached. It then posts
 * buildTrend to the main thread, so the view first gets what the local database already holds. An
 * x2usagerecordget broadcast with status "0" runs buildTrend again from the database; any other
 * status is shown as a toast. The receiver is registered in the constructor and stays active until
 * unregisterReceiver, which also nulls context and view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.UseTrendData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IAppUsageRecordView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.DisplayUtil;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AppUsageRecordPresenter {
    private Context context;
    private IAppUsageRecordView view;
    /**
     * Holds one entry per date in dateList after buildTrend. It is cleared and refilled in place,
     * so a list obtained from getUseTrendList sees later rebuilds.
     */
    private List<UseTrendData> useTrendList = new ArrayList<UseTrendData>();
    /**
     * Seven day strings, oldest first, assigned on the main thread by requestUsageData. While it
     * is still empty, buildTrend produces empty lists.
     */
    private List<String> dateList = new ArrayList<String>();
    /**
     * Set by loadRecords. buildTrend does nothing while it is null.
     */
    private Wearer wearer;

    public List<UseTrendData> getUseTrendList() {
        return useTrendList;
    }

    public AppUsageRecordPresenter(Context context, IAppUsageRecordView view) {
        this.context = context;
        this.view = view;
        // Registering here means every instance must later call unregisterReceiver.
        registerReceiver();
    }

    /**
     * Does nothing when there is no current wearer. Otherwise the request runs on a new background
     * thread and the trend is built on the main thread.
     */
    public void loadRecords() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    requestUsageData();
                }
            }).start();
        }
    }

    /**
     * Runs on the background thread started by loadRecords, so the wearer read there is not null.
     */
    private void requestUsageData() {
        JSONObject usageObj = new JSONObject();
        final List<String> days = new ArrayList<String>();
        try {
            Calendar calendar = Calendar.getInstance();
            Date now = new Date();
            calendar.setTime(now);
            long t = calendar.getTimeInMillis();

            // The span 1000*60*60*24*6 is 518,400,000 ms, which still fits in an int. d1 is
            // exactly six days before now, so the window is seven days including today.
            Date d1 = new Date(t - (1000 * 60 * 60 * 24 * 6));
            Date d2 = new Date(t);
            String firstDay = DisplayUtil.formatString2(d1);
            String lastDay = DisplayUtil.formatString2(d2);
            usageObj.put("imei", wearer.imei);
            usageObj.put("durationDateSt", firstDay);
            usageObj.put("durationDateEn", lastDay);
            // days ends up as index 0 = six days ago through index 6 = today; buildTrend uses this
            // order for the chart points.
            days.add(firstDay);
            days.add(DisplayUtil.formatString2(new Date(t - (1000 * 60 * 60 * 24 * 5))));
            days.add(DisplayUtil.formatString2(new Date(t - (1000 * 60 * 60 * 24 * 4))));
            days.add(DisplayUtil.formatString2(new Date(t - (1000 * 60 * 60 * 24 * 3))));
            days.add(DisplayUtil.formatString2(new Date(t - (1000 * 60 * 60 * 24 * 2))));
            days.add(DisplayUtil.formatString2(new Date(t - (1000 * 60 * 60 * 24 * 1))));
            days.add(lastDay);
        } catch (Exception e) {
        }

        // A null list means no app list is cached for this imei, so the app list is requested as
        // well as the usage data.
        List<X2AppData> apps = LoveSdk.getLoveSdk().x2AppListMap.get(wearer.imei);
        if (apps == null) {
            SocketManager.addX2AppListGetPkg(wearer.imei);
        }
        SocketManager.addX2UsageDataGetPkg(usageObj.toString());
        // dateList and useTrendList are only touched on the main thread, which is also where the
        // broadcast receiver runs by default.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                dateList = days;
                // Draws the cached database data right away, before the server reply arrives.
                buildTrend(null);
            }
        });
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.x2usagerecordget");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a dynamic receiver needs an export flag. NOT_EXPORTED limits it to
            // broadcasts sent from within the app; older versions instead require senders to hold
            // SendBroadcasts.RECEIVER_PERMISSION.
            context.registerReceiver(usageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(usageReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    BroadcastReceiver usageReceiver = new BroadcastReceiver() {

        // A missing action or status throws inside the try block and is swallowed, so such a
        // broadcast has no effect.
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                String statusStr = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if (action.equals("com.teldalia.kt.babyband.x2usagerecordget")) {
                    if (statusStr.equals("0")) {
                        view.notifyDismissDialog();
                        buildTrend(msg);
                    } else {
                        view.notifyToast(msg);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    private void buildTrend(String msg) {
        if (wearer != null) {
            // A null result returns early and leaves the view showing whatever it had before.
            List<UseTrendData> dataList = LoveAroundDataBase.getInstance(context.getApplicationContext()).queryWeeklyUseTrend(
                    wearer.imei);
            if (dataList == null) {
                return;
            }
            List<Integer> minutes = new ArrayList<Integer>();
            List<String> dates = new ArrayList<String>();
            // Index i of useTrendList matches dateList: it is rebuilt from empty each time.
            useTrendList.clear();
            // For each date the first database record with the same app_date is used. A date with
            // no record gets a zero entry, so the view always receives exactly dateList.size()
            // points.
            for (int i = 0; i < dateList.size(); i++) {
                boolean isExist = false;
                for (UseTrendData data : dataList) {
                    if (dateList.get(i).equals(data.app_date)) {
                        useTrendList.add(data);
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    useTrendList.add(new UseTrendData(dateList.get(i), 0, 0, 0));
                }

                // total_time is divided by 60 and rounded up. For example, 61 gives ceil(1.0167) =
                // 2, 120 gives 2 and 0 gives 0.
                minutes.add((int) Math.ceil((useTrendList.get(i).total_time) / 60D));
                dates.add(useTrendList.get(i).app_date);
            }
            view.notifyInfo(minutes, dates);
        }
    }

    /**
     * Must be called only once: a second call throws a NullPointerException because context is
     * already null.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(usageReceiver);
        context = null;
        view = null;
    }
}
