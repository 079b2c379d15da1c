/*
 * Builds the communication settings menu for the current wearer and keeps it current as push
 * broadcasts arrive. getMoreItems loads the current wearer and asks the tracker for its work mode.
 * It then refills the shared moreItems list with entries picked by the tracker's feature checks,
 * the admin flag and Utils.isODM. refreshSettings loads the cached wearer parameters for that
 * wearer into the view. The receiver registered in the constructor reloads parameters on
 * auto-answer and whitelist pushes, and rebuilds the menu on a bound-wearer push with status "2".
 * release unregisters it and clears the view and context.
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
import com.teldalia.kt.loc.inf.ICommunicateSettingView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommunicateSettingPresenter {

    private Wearer wearer;
    private Context context;
    private String imei;

    private ICommunicateSettingView view;
    private List<GetMoreData> moreItems = new ArrayList<>();
    private List<WearerPara> wearerParas = new ArrayList<>();
    /**
     * Never set here: this menu does not listen to whitelist-set replies, whose value
     * CommunicatefilterPresenter (which sends the set) caches.
     */
    private int whiteListStatus = 0;// 白名单的状态

    public CommunicateSettingPresenter(Context ctx, String imei, ICommunicateSettingView view) {
        this.context = ctx;
        this.imei = imei;
        this.view = view;
        registerReceiver();
    }

    /**
     * Returns null until getMoreItems has run.
     */
    public Wearer getWearer() {
        return wearer;
    }

    /**
     * Returns the same moreItems instance each time, so a caller holding it sees later rebuilds
     * from the bound push. With no wearer or imei it returns a fresh empty list and leaves
     * moreItems untouched.
     */
    public List<GetMoreData> getMoreItems() {
        wearer = LoveSdk.getLoveSdk().currentWearer;

        if (wearer != null && wearer.imei != null) {
            // Trackers that support weekly repeat get the HV variant of the work-mode query; all
            // others get the plain one.
            if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
                SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
            } else {
                SocketManager.addGetTrackerWorkModePkg(wearer.imei);
            }
        }

        if (wearer != null && wearer.imei != null) {

            // Cleared first, so repeated calls rebuild the list instead of appending duplicates.
            moreItems.clear();

            // Entries are added in a fixed order: call filter, family numbers, family members,
            // Bluetooth friends, SMS receive.
            if (FunUtils.isTrackerAllowAllCall(wearer.imei)) {
                moreItems.add(new GetMoreData(-1, R.string.communicate_filter, R.drawable.communicatefilter, R.drawable.jiantou));
            }
            // ODM builds always use the CTTS family-number label; other builds choose the label
            // from the tracker's CTTS support.
            if (Utils.isODM) {
                moreItems.add(new GetMoreData(-1, R.string.set_familynum_ctts, R.drawable.icon_setting_qinqing, R.drawable.jiantou));
            } else {
                if (FunUtils.isTrackerSupportCTTS(wearer.imei)) {
                    moreItems.add(new GetMoreData(-1, R.string.set_familynum_ctts, R.drawable.icon_setting_qinqing, R.drawable.jiantou));
                } else {
                    moreItems.add(new GetMoreData(-1, R.string.setting_familynum, R.drawable.icon_setting_qinqing, R.drawable.jiantou));
                }
            }

            // Only admins get the family-member entry.
            if (wearer.isAdmin == 1) {
                moreItems.add(new GetMoreData(-1, R.string.setting_fm_title, R.drawable.icon_setting_family_meber, R.drawable.jiantou));
            }

            if (FunUtils.isTrackerHasBleFriends(wearer.imei)) {
                moreItems.add(new GetMoreData(-1, R.string.getmore_blufriends, R.drawable.icon_blu_friends, R.drawable.jiantou));
            }

            // The SMS receive entry needs both tracker support and admin rights.
            if (FunUtils.isTrackerSupportSMSReceive(wearer.imei) && wearer != null) {
                if (wearer.isAdmin == 1)
                    moreItems.add(new GetMoreData(-1, R.string.sms_receive, R.drawable.ic_setting_sms_receive, R.drawable.jiantou));
            }

            return moreItems;
        }
        return new ArrayList<GetMoreData>();
    }


    /**
     * Reads the wearer set by getMoreItems; if it is null, the last loaded list is reused. A null
     * or empty list does not notify the view, so the view keeps its previous data.
     */
    public void refreshSettings() {
        if (wearer != null && wearer.imei != null) {
            wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
        }
        if (wearerParas != null && wearerParas.size() > 0) {
            view.notifyAdapterSetData(wearerParas);
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.autoanswerpush");
        filter.addAction("com.teldalia.kt.babyband.wearerboundpush");
        filter.addAction("com.teldalia.kt.babyband.whitelistpush");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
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

            // On status "0", whiteListStatus is written into the cached whiteList parameter,
            // updating it if present or appending a new WearerPara otherwise.
            if (action.equals("com.teldalia.kt.babyband.whitelistset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(LoveSdk.getLoveSdk().getCurrentWearer().imei, "whiteList")) {
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(LoveSdk.getLoveSdk().getCurrentWearer().imei, "whiteList", String.valueOf(whiteListStatus), -1);
                    } else {
                        LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(LoveSdk.getLoveSdk().getCurrentWearer().imei, "whiteList", String.valueOf(whiteListStatus), -1));
                    }
                    // Toasts appear only while isTopActivity holds for this imei; the cache and
                    // list still refresh otherwise.
                    if (ActivityTaskUtil.isTopActivity(context, imei)) {
                        String text = TextUtils.isEmpty(msg) ? context.getString(R.string.setting_success) : msg;
                        view.notifyToast(text);
                    }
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
                // Runs after every whitelist-set result, success or not.
                view.notifyDataSetChanged();
            } else if (action.equals("com.teldalia.kt.babyband.autoanswerpush") ||
                    action.equals("com.teldalia.kt.babyband.whitelistpush")) {
                refreshSettings();
            } else if ("com.teldalia.kt.babyband.wearerboundpush".equals(action)) {
                String moduleStr = intent.getStringExtra("status");
                if (moduleStr.equals("2")) {
                    getMoreItems();
                    view.notifySetItemData(moreItems);
                }
            }
        }
    };

}
