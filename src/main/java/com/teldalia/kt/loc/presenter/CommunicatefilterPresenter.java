/*
 * Runs the call-filter screen. It builds a menu with a whitelist switch and a call-time entry,
 * sends whitelist toggles to the tracker, and copies each confirmed result into the cached wearer
 * parameters. toggleWhiteList stores the new state in whiteListStatus before sending it. When the
 * whitelist-set broadcast returns status "0", the receiver writes that same field into
 * trackerData, so the field carries the pending value from request to reply. getMoreItems must run
 * before toggleWhiteList and refreshSettings, since it sets the wearer both read. Auto-answer and
 * whitelist pushes reload the parameters, and a bound push with status "2" rebuilds the menu.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ICommunicatefilterView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommunicatefilterPresenter {

    public static final int REQUEST_FAMILY_MEMBER = 1000;

    private Wearer wearer;
    private Context context;
    private String imei;

    private ICommunicatefilterView view;
    private List<GetMoreData> moreItems = new ArrayList<>();
    private List<WearerPara> wearerParas = new ArrayList<>();
    /**
     * Holds the last requested state until the whitelist-set reply confirms it.
     */
    private int whiteListStatus = 0;// 白名单的状态

    public CommunicatefilterPresenter(Context ctx, String imei, ICommunicatefilterView view) {
        this.context = ctx;
        this.imei = imei;
        this.view = view;
        registerReceiver();
    }

    public Wearer getWearer() {
        return wearer;
    }

    /**
     * Uses the wearer set by getMoreItems; a null or empty parameter list leaves the view
     * unchanged.
     */
    public void refreshSettings() {
        if (wearer != null && wearer.imei != null) {
            wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
        }
        if (wearerParas != null && wearerParas.size() > 0) {
            view.notifyAdapterSetData(wearerParas);
        }
    }

    /**
     * Returns the shared moreItems list, refilled in place, or a new empty list when there is no
     * wearer or imei. Either way, the work-mode query is sent first when an imei is known.
     */
    public List<GetMoreData> getMoreItems() {
        wearer = LoveSdk.getLoveSdk().currentWearer;

        if (wearer != null && wearer.imei != null) {
            if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
                SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
            } else {
                SocketManager.addGetTrackerWorkModePkg(wearer.imei);
            }
        }

        if (wearer != null && wearer.imei != null) {

            moreItems.clear();
            if (FunUtils.isTrackerAllowAllCall(wearer.imei)) {
                // Trackers allowing both incoming and outgoing call filtering get the second
                // whitelist label.
                if (FunUtils.isTrackerAllowInCallOutCall(wearer.imei)) {
                    moreItems.add(new GetMoreData(-1, R.string.setting_whitelist2, R.drawable.icon_setting_whitelist, R.drawable.kaiguan_guan));
                } else {
                    moreItems.add(new GetMoreData(-1, R.string.setting_whitelist, R.drawable.icon_setting_whitelist, R.drawable.kaiguan_guan));
                }
            }
            if (FunUtils.isTrackerSupportCallTime(wearer.imei)) {
                moreItems.add(new GetMoreData(-1, R.string.call_time_setting, R.drawable.calltime, R.drawable.jiantou));
            }
            return moreItems;
        }
        return new ArrayList<GetMoreData>();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.autoanswerpush");
        filter.addAction("com.teldalia.kt.babyband.whitelistset");
        filter.addAction("com.teldalia.kt.babyband.whitelistpush");
        filter.addAction("com.teldalia.kt.babyband.wearerboundpush");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Inverts the cached value. For example, 0 sends 1, while 1 or -1 sends 0. Any other value
     * keeps the previous whiteListStatus.
     */
    public void toggleWhiteList() {
        int status = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(wearer.imei, "whiteList");
        if (status == 0) {
            whiteListStatus = 1;
        } else if (status == 1 || status == -1) {
            whiteListStatus = 0;
        }
        // Without a network only a toast appears, but whiteListStatus has already changed and is
        // written on the next successful reply.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
        } else {
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            SocketManager.addTrackerWhiteListSetPkg(wearer.imei, whiteListStatus);
        }
    }

    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.teldalia.kt.babyband.whitelistset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    // Updates the existing whiteList parameter, or appends a new WearerPara
                    // straight to mWearerSets when none exists.
                    if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(LoveSdk.getLoveSdk().getCurrentWearer().imei, "whiteList")) {
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(LoveSdk.getLoveSdk().getCurrentWearer().imei, "whiteList", String.valueOf(whiteListStatus), -1);
                    } else {
                        LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(LoveSdk.getLoveSdk().getCurrentWearer().imei, "whiteList", String.valueOf(whiteListStatus), -1));
                    }
                    // The toast shows the reply text, or a generic success string when it is
                    // empty, and only while isTopActivity holds for this imei.
                    if (ActivityTaskUtil.isTopActivity(context, imei)) {
                        String text = TextUtils.isEmpty(msg) ? context.getString(R.string.setting_success) : msg;
                        view.notifyToast(text);
                    }
                    // Pushes the updated cache to the view so the switch reflects the confirmed
                    // state.
                    refreshSettings();
                } else if (Utils.isNotOnLine(status)) {
                    if (ActivityTaskUtil.isTopActivity(context, imei)) {
                        String msgStr = String.format(context
                                        .getString(R.string.not_online),
                                LoveSdk.getLoveSdk().getCurrentWearer().getWearerName());
                        view.notifyToast(msgStr);
                    }
                } else {
                    if (ActivityTaskUtil.isTopActivity(context, imei)) {
                        if (!TextUtils.isEmpty(msg)) {
                            view.notifyToast(msg);
                        }
                    }
                }
                // Called for every whitelist-set result so the list redraws whether or not it
                // succeeded.
                view.notifyDataSetChanged();
            } else if (action.equals("com.teldalia.kt.babyband.autoanswerpush") ||
                    action.equals("com.teldalia.kt.babyband.whitelistpush")) {
                refreshSettings();
            } else if ("com.teldalia.kt.babyband.wearerboundpush".equals(action)) {
                String moduleStr = intent.getStringExtra("status");
                // Only status "2" rebuilds the menu; getMoreItems refills moreItems in place
                // before the view receives it.
                if (moduleStr.equals("2")) {
                    getMoreItems();
                    view.notifySetItemData(moreItems);
                }
            }
        }
    };


}
