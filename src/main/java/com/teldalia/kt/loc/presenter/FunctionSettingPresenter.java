/*
 * Backs the function settings screen for the current wearer. buildMoreItems chooses the extra menu
 * entries the device supports and asks the server for its work mode. refreshParas passes the
 * cached wearer parameters to the view. sendAutoAnswerSet toggles auto answer over the socket. A
 * single receiver handles replies and pushes for several setting actions: it dismisses dialogs,
 * toasts messages only while the named activity is on top, and reloads the parameter list.
 * checkBleUpdate extracts a number from the cached software version and starts a Bluetooth update
 * check. buildMoreItems sets the wearer field, so it must run before the methods that read it.
 */
package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.action.BleUpdateCheckAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.IFunctionSettingView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FunctionSettingPresenter {
    private Context context;
    private IFunctionSettingView view;
    private Wearer wearer;
    /**
     * The same list instance is returned by every successful buildMoreItems call; it is cleared
     * and refilled each time, so callers share it.
     */
    private List<GetMoreData> moreItems = new ArrayList<GetMoreData>();
    /**
     * The last list handed to the view; it is kept when the parameter manager or the wearer is
     * unavailable.
     */
    private List<WearerPara> wearerParas = new ArrayList<WearerPara>();

    private String topActivityName;
    /**
     * The value sent by the last sendAutoAnswerSet; it is written into the parameter manager when
     * the autoanswerset reply reports success.
     */
    private int autoAnswerValue = 0;

    public FunctionSettingPresenter(Context context, String topActivityName, IFunctionSettingView view) {
        this.context = context;
        this.topActivityName = topActivityName;
        this.view = view;
        registerReceivers();
    }

    public Wearer getWearer() {
        return wearer;
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.wearerparaquery");
        filter.addAction("com.teldalia.kt.babyband.wearerparapush");
        filter.addAction("com.teldalia.kt.babyband.wearerparaset");
        filter.addAction("com.teldalia.kt.babyband.operationsend");
        filter.addAction("com.teldalia.kt.babyband.reset");
        filter.addAction("com.teldalia.kt.babyband.locsmsset");
        filter.addAction("com.teldalia.kt.babyband.locsmspush");
        filter.addAction("com.teldalia.kt.babyband.trackerldpush");
        filter.addAction("com.teldalia.kt.babyband.autoanswerset");
        filter.addAction("com.teldalia.kt.babyband.autoanswerpush");
        filter.addAction("com.teldalia.kt.babyband.whitelistset");
        filter.addAction("com.teldalia.kt.babyband.whitelistpush");
        filter.addAction("com.teldalia.kt.babyband.wearerboundpush");
        filter.addAction("com.teldalia.kt.babyband.autopowerpush");
        // Only senders holding the app's receiver permission can deliver these actions; release
        // undoes the registration.
        context.registerReceiver(settingReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    public void refreshParas() {
        if (wearer != null && wearer.imei != null
                && LoveSdk.getLoveSdk().wearerParaManager != null) {
            // The manager's result replaces the current list even when it is null or empty.
            wearerParas = LoveSdk.getLoveSdk().wearerParaManager.getWearerSets(wearer.imei);
        }

        // The view is updated only when the list has entries, so an empty result leaves the
        // previous rows on screen.
        if (wearerParas != null && wearerParas.size() > 0) {
            view.notifyAdapterSetData(wearerParas);
        }
    }

    public List<GetMoreData> buildMoreItems() {
        // Sets the wearer field that refreshParas, sendAutoAnswerSet, the reset branch and
        // checkBleUpdate read later.
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer != null && wearer.imei != null) {
            // Devices that support a weekly repeat get the HV variant of the work-mode query; all
            // others get the plain one.
            if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
                SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
            } else {
                SocketManager.addGetTrackerWorkModePkg(wearer.imei);
            }
        }

        if (wearer != null && wearer.imei != null) {
            moreItems.clear();
            int quitetimes_text_id = R.string.setting_quiettime;
            // Devices with silence mode use the silence-time label instead of quiet time.
            if (FunUtils.isTrackerSupportSilenceMode(wearer.imei)) {
                quitetimes_text_id = R.string.setting_silencetime;
            }

            String timezone = null;
            // For non-X2 devices the first entry is anti-addiction when supported, otherwise quiet
            // or silence time.
            if (!FunUtils.isX2(wearer.imei)) {
                if (FunUtils.isTrackerSupportAntiAddiction(wearer.imei)) {
                    moreItems.add(new GetMoreData(-1, R.string.setting_antiaddiction, R.drawable.icon_setting_anti_addition, R.drawable.jiantou));
                } else {
                    moreItems.add(new GetMoreData(-1, quitetimes_text_id, R.drawable.icon_setting_jingyin, R.drawable.jiantou));
                }
            }
            if (FunUtils.isTrackerSupportAppStatusSet(wearer.imei)) {
                moreItems.add(new GetMoreData(-1, R.string.setting_mode, R.drawable.icon_setting_app_mode, R.drawable.jiantou));
            }
            // Uses the cached software version for this imei. The connect-mode entry is added only
            // when that string contains "sms" in any letter case and the app is not the foreign
            // build.
            timezone = LoveSdk.getLoveSdk().softwareVersionMap.get(wearer.imei);
            if (timezone != null) {
                if (timezone.toLowerCase().indexOf("sms") != -1 && !Utils.IS_FOREIGN_VERSION) {
                    moreItems.add(new GetMoreData(-1, R.string.setting_connectmode, R.drawable.icon_setting_connectmode, R.drawable.jiantou));
                }
            }
            if (FunUtils.isTrackerSupportRingModeSet(wearer.imei)) {
                moreItems.add(new GetMoreData(-1, R.string.setting_callreminder, R.drawable.icon_setting_callreminder, R.drawable.jiantou));
            }
            if (FunUtils.isTrackerSupportConnectWifi(wearer.imei)) {
                moreItems.add(new GetMoreData(-1, R.string.setting_wificonnection, R.drawable.icon_setting_wifi, R.drawable.jiantou));
            }
            if (FunUtils.isTrackerSupportTimeCalibration(wearer.imei)) {
                moreItems.add(new GetMoreData(-1, R.string.setting_watchtime, R.drawable.icon_setting_time_reset, R.drawable.jiantou));
            }
            if (FunUtils.isTrackerSupportThemeSet(wearer.imei)) {
                moreItems.add(new GetMoreData(-1, R.string.setting_theme, R.drawable.icon_setting_theme, R.drawable.jiantou));
            }
            if (!FunUtils.isX2(wearer.imei)) {
                if (FunUtils.isTrackerSupportAutoAnswer(wearer.imei))
                    moreItems.add(new GetMoreData(-1, R.string.setting_watchflip, R.drawable.icon_setting_watch_flip, R.drawable.kaiguan_guan));
            }
            if (FunUtils.isTrackerSupportWalkToDisable(wearer.imei)) {
                moreItems.add(new GetMoreData(-1, R.string.walk_disable, R.drawable.walktodisable, R.drawable.jiantou));
            }
            if (FunUtils.isTrackerCanBleUpdate(wearer.imei)) {
                // The Bluetooth update entry needs device support and a phone with the BLE
                // feature, and is left out of the foreign build.
                if (Utils.isHasBleSystemFeatureNoDialog(context) && !Utils.IS_FOREIGN_VERSION) {
                    moreItems.add(new GetMoreData(-1, R.string.setting_watchbluetooth, R.drawable.icon_setting_updata_ota, R.drawable.jiantou));
                }
            }
            return moreItems;
        }
        // With no wearer or imei, a fresh empty list is returned and moreItems is left untouched.
        return new ArrayList<GetMoreData>();
    }

    /**
     * Maps 0, 1 and 2 to the TCP, SMS and SMS-plus-TCP labels; any other value gives an empty
     * string.
     */
    public String getConnectModeName(int value) {
        String text_value = "";
        switch (value) {
            case 0:
                text_value = context.getString(R.string.set_connectmode_tcp);
                break;
            case 1:
                text_value = context.getString(R.string.set_connectmode_sms);
                break;
            case 2:
                text_value = context.getString(R.string.set_connectmode_smstcp);
                break;
            default:
                break;
        }
        return text_value;
    }

    /**
     * Maps 0 to 3 to vibrate only, sound only, sound with vibrate and silent; any other value
     * gives an empty string.
     */
    public String getSoundModeName(int value) {
        String text_value = "";
        switch (value) {
            case 0:
                text_value = context.getString(R.string.set_only_vibrate);
                break;
            case 1:
                text_value = context.getString(R.string.set_only_sound);
                break;
            case 2:
                text_value = context.getString(R.string.set_sound_vibrate);
                break;
            case 3:
                text_value = context.getString(R.string.set_only_silence);
                break;
            default:
                break;
        }
        return text_value;
    }

    public void sendAutoAnswerSet() {
        int autoAnswerDuration = 0;
        // Toggles between two stored states: 0 sends 2 with duration 3, and 2 sends 0 with
        // duration 0. Any other stored value resends the autoAnswerValue from the previous call
        // with duration 0.
        int value = LoveSdk.getLoveSdk().wearerParaManager.getWearerParaValue(wearer.imei, "autoAnswer");
        if (value == 0) {
            autoAnswerValue = 2;
            autoAnswerDuration = 3;
        } else if (value == 2) {
            autoAnswerValue = 0;
        }

        // Without a network, only an error toast is shown; nothing is sent and no dialog opens.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
        } else {
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            SocketManager.addTrackerAutoAnswerSetPkg(wearer.imei, autoAnswerValue, autoAnswerDuration);
            // Records an analytics event for the auto-answer request.
            MobclickAgent.onEvent(context, "PTS");
        }
    }

    BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.autoanswerset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    // On success, the value sent earlier is stored for the current wearer and the
                    // list is reloaded from the manager.
                    LoveSdk.getLoveSdk().wearerParaManager.setWearerParaStatus(LoveSdk.getLoveSdk().getCurrentWearer().imei, "autoAnswer", String.valueOf(autoAnswerValue), -1);
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.setting_success);
                    }
                    view.notifyToast(context.getString(R.string.setting_success));
                    refreshParas();
                } else {
                    if (Utils.isNotOnLine(status)) {
                        if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                            msg = String.format(context.getString(R.string.not_online),
                                    LoveSdk.getLoveSdk().getCurrentWearer().getWearerName());
                            view.notifyToast(msg);
                        }
                    } else {
                        msg = intent.getStringExtra("msg");
                        if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                            if (!TextUtils.isEmpty(msg)) {
                                view.notifyToast(msg);
                            }
                        }
                    }
                }
                // The adapter is refreshed after every auto-answer reply, whether it succeeded or
                // failed.
                view.notifyDataSetChanged();
            } else if (action.equals("com.teldalia.kt.babyband.autoanswerpush") || action.equals("com.teldalia.kt.babyband.whitelistpush")) {
                // Pushes for auto answer or the white list only reload the cached parameters.
                refreshParas();
            } else if (action.equals("com.teldalia.kt.babyband.operationsend")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {

                }
                // The server message for an operation is toasted whatever its status, if it is
                // non-empty and the screen is on top.
                if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                    String msg = intent.getStringExtra("msg");
                    if (msg != null && !msg.isEmpty()) {
                        view.notifyToast(msg);
                    }
                }

            } else if (action.equals("com.teldalia.kt.babyband.reset")) {
                String status = intent.getStringExtra("status");
                // On a successful reset, the wearer's local data is cleared only while this screen
                // is on top, right after the success toast.
                if ("0".equals(status)) {
                    if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                        view.notifyToast(context.getString(R.string.setting_success));
                        LoveSdk.getLoveSdk().resetWearerData(wearer.imei);
                    }
                }
                // Any non-empty server message is toasted as well, so a successful reset can show
                // two toasts.
                if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                    String msg = intent.getStringExtra("msg");
                    if (msg != null && !msg.isEmpty()) {
                        view.notifyToast(msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.wearerparaquery")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    refreshParas();
                }
                if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                    String msg = intent.getStringExtra("msg");
                    if (msg != null && !msg.isEmpty()) {
                        view.notifyToast(msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.wearerparapush")) {
                // A parameter push dismisses any open dialog and reloads the list, with no status
                // check.
                view.notifyDismissDialog();
                refreshParas();
            }
        }
    };

    public void checkBleUpdate(Activity activity, NetTask.IHttpHandler handler) {
        try {
            String imei = "";
            String type = "";
            String sv = "";
            int zl = 0;
            String apikey = "";

            if (wearer != null && wearer.imei != null) {
                imei = wearer.imei;
                type = LoveSdk.getLoveSdk().deviceTypeMap.get(imei);
                sv = LoveSdk.getLoveSdk().softwareVersionMap.get(imei);
                apikey = LoveSdk.getLoveSdk().apiKeyMap.get(imei);
            } else {
                view.notifyToast(context.getString(R.string.no_ble_update));
                return;
            }

            // Keeps the text from the last "sv" onward. For example, "abc_sv12_x" becomes
            // "sv12_x", the part before "_" is "sv12", and dropping the first two characters gives
            // zl 12. A null version, a missing "sv" or non-digits after it throws an exception,
            // which the catch swallows, so nothing is shown.
            int lastindex = sv.lastIndexOf("sv");
            sv = sv.substring(lastindex);
            String[] str = sv.split("_");

            if (str.length > 0) {
                zl = Integer.valueOf(str[0].substring(2));
            }

            // A missing device type or API key, or a version number of 0 or below, ends with a
            // toast saying no update is available.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(apikey) || zl <= 0) {
                view.notifyToast(context.getString(R.string.no_ble_update));
                return;
            }

            // The device type, version number and API key go to the update check, which reports
            // its HTTP result to the supplied handler and shows the waiting text.
            BleUpdateCheckAction ac = new BleUpdateCheckAction(activity, handler, type, String.valueOf(zl), apikey);
            ac.sendMessage(false, context.getString(R.string.tips_network_waiting));
            view.notifyToast(context.getString(R.string.check_ble_update));
        } catch (Exception ex) {
            // errors are ignored
        }
    }

    public void release() {
        // After this, context and view are null, so the presenter must not be used again.
        context.unregisterReceiver(settingReceiver);
        context = null;
        view = null;
    }
}
