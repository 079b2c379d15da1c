/*
 * Edits the settings of one app on the current wearer: its daily use time, a start warning and a
 * time lock. setPackageKey must be called before loadAppSettings, which takes the cached X2AppData
 * from LoveSdk's x2AppDataMap and pushes its values to the view. The toggles and setUseTimeStep
 * change that object in place, and sendSettingRequest or sendSettingPackage send it through
 * SocketManager. Replies arrive as broadcasts: x2appset success shows a toast and finishes the
 * view. x2appaloneset success, while the settings activity is on top, stores the object back and
 * copies it into the cached app list.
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
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.inf.IAppUseSettingsView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class AppUseSettingsPresenter {
    private Context context;
    private IAppUseSettingsView view;
    /**
     * Starts as an empty object. loadAppSettings replaces it with the object cached under
     * packageKey, which is null when nothing is cached; the null-checking methods then do nothing.
     */
    private X2AppData appData = new X2AppData();
    private Wearer wearer;
    private X2SettingData settingData;
    /**
     * Key into x2AppDataMap. While it is empty, loadAppSettings does nothing.
     */
    private String packageKey;

    public AppUseSettingsPresenter(Context context, IAppUseSettingsView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    /**
     * Slider positions for the four use times: 1 maps to 1200, 26 to 1800, 63 to 3600 and 99 to
     * 7200. updateUseTimeView and stepToUseTime both use this mapping.
     */
    public static final int step1 = 1;
    public static final int step2 = 26;
    public static final int step3 = 63;
    public static final int step4 = 99;

    public void loadAppSettings() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null && !TextUtils.isEmpty(packageKey)) {
            // Map.get returns the stored object itself, so later toggles change the cached entry
            // directly.
            appData = LoveSdk.getLoveSdk().x2AppDataMap.get(packageKey);
            if (appData != null) {
                // Set app use time
                updateUseTimeView();
                view.changeStartWarnBtn(appData.startWarn);
                view.changeAppTimeLockBtn(appData.enabledTimeLock);
            }
        }
    }

    /**
     * One receiver handles both actions: the full setting reply (x2appset) and the package reply
     * (x2appaloneset).
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.x2appaloneset");
        filter.addAction("com.teldalia.kt.babyband.x2appset");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(settingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(settingReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    BroadcastReceiver settingReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                String statusStr = intent.getStringExtra("status");
                String value = intent.getStringExtra("msg");
                // The dialog is dismissed for every x2appset reply, whatever its status.
                if (action.equals("com.teldalia.kt.babyband.x2appset")) {
                    view.notifyDismissDialog();
                    if ("0".equals(statusStr)) {
                        String status;
                        // An empty message falls back to the setting_success string; for example,
                        // status "0" with msg "" shows that string and then finishes the view.
                        if (TextUtils.isEmpty(value)) {
                            status = context
                                    .getString(R.string.setting_success);
                        } else {
                            status = value;
                        }
                        view.notifyToast(status);
                        view.notifyFinish();
                    } else {
                        // When Utils.isNotOnLine accepts the status, the not_online string is
                        // used. It is formatted with the current wearer's name if one exists.
                        if (Utils.isNotOnLine(statusStr)) {
                            String status = context
                                    .getString(R.string.not_online);
                            if (LoveSdk.getLoveSdk().currentWearer != null) {
                                status = String
                                        .format(context
                                                        .getString(R.string.not_online),
                                                LoveSdk.getLoveSdk().currentWearer
                                                        .getWearerName());
                            }
                            view.notifyToast(status);
                        } else {
                            // Reads the same extra that value already holds.
                            value = intent.getStringExtra("msg");
                            if (!TextUtils.isEmpty(value)) {
                                view.notifyToast(value);
                            }
                        }
                    }
                } else if (action.equals("com.teldalia.kt.babyband.x2appaloneset")) {
                    view.notifyDismissDialog();
                    if ("0".equals(statusStr)) {
                        // Only when the settings activity is on top does a success reply show the
                        // toast and update the caches; otherwise the reply changes nothing here.
                        if (ActivityTaskUtil.isTopActivity(context, "com.teldalia.kt.loc.activity.AppUseSettingsActivity")) {
                            view.notifyToast(value);
                        // Keep new settings data
                        LoveSdk.getLoveSdk().x2AppDataMap.put(packageKey, appData);
                        updateCachedApp();
                        }
                    } else {
                        if (Utils.isNotOnLine(statusStr)) {
                            String status = context
                                    .getString(R.string.not_online);
                            if (LoveSdk.getLoveSdk().currentWearer != null) {
                                status = String
                                        .format(context
                                                        .getString(R.string.not_online),
                                                LoveSdk.getLoveSdk().currentWearer
                                                        .getWearerName());
                            }
                            view.notifyToast(status);
                        } else {
                            if (!TextUtils.isEmpty(value)) {
                                view.notifyToast(value);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    private void updateUseTimeView() {
        if (appData != null) {
            // Any use time other than the four known values leaves the slider where it is.
            switch (appData.useTime) {
                case 1200:
                    view.updateAppUseTime(step1);
                    break;
                case 1800:
                    view.updateAppUseTime(step2);
                    break;
                case 3600:
                    view.updateAppUseTime(step3);
                    break;
                case 7200:
                    view.updateAppUseTime(step4);
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isUserApp() {
        // True only when an app is loaded and its system field is 0.
        return appData != null && appData.system == 0;
    }

    public void sendSettingRequest() {
        if (appData != null) {
            // Sends the whole object through toJson, including startWarn and enabledTimeLock.
            String data = appData.toJson();
            SocketManager.addX2AppSettingSetReq(data);
            if (view != null) {
                view.notifyShowDialog("");
            }
        }
    }

    /**
     * Sends only id, packageName, imei, useTime and the uninstall flag, so toggle changes are not
     * included. If a put fails, the partly filled JSON is still queued.
     */
    public void sendSettingPackage(int unInstall) {
        if (appData != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", appData.id);
                json.put("packageName", appData.packageName);
                json.put("imei", appData.imei);
                json.put("useTime", appData.useTime);
                json.put("uninstall", unInstall);
            } catch (Exception e) {
            }
            SocketManager.addX2AppSettingSetPkg(json.toString());
            view.notifyShowDialog(context.getString(R.string.setting));
        }
    }

    public void toggleStartWarn() {
        if (appData != null) {
            // Any value other than 1 becomes 1: 0 becomes 1, 1 becomes 0 and 2 becomes 1.
            if (appData.startWarn == 1) {
                appData.startWarn = 0;
            } else {
                appData.startWarn = 1;
            }
            view.changeStartWarnBtn(appData.startWarn);
        }
    }

    public void toggleTimeLock() {
        if (appData != null) {
            // Uses the same rule as toggleStartWarn: only 1 switches off, and everything else
            // switches on.
            if (appData.enabledTimeLock == 1) {
                appData.enabledTimeLock = 0;
            } else {
                appData.enabledTimeLock = 1;
            }
            view.changeAppTimeLockBtn(appData.enabledTimeLock);
        }
    }

    /**
     * Reverses the mapping in updateUseTimeView. An unknown step such as 50 returns 0.
     */
    private int stepToUseTime(int step) {
        int useTime = 0;
        switch (step) {
            case step1:
                useTime = 1200;
                break;
            case step2:
                useTime = 1800;
                break;
            case step3:
                useTime = 3600;
                break;
            case step4:
                useTime = 7200;
                break;
            default:
                break;
        }
        return useTime;
    }

    /**
     * Reads appData without a null check, and a step outside the four constants stores a use time
     * of 0.
     */
    public void setUseTimeStep(int step) {
        appData.useTime = stepToUseTime(step);
    }

    /**
     * A second call throws a NullPointerException because context is already null.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(settingReceiver);
        context = null;
        view = null;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    /**
     * Copies only useTime and enabledTimeLock, not startWarn, onto the first cached app with the
     * same packageName. wearer must already be set by loadAppSettings.
     */
    public void updateCachedApp() {
        List<X2AppData> apps = LoveSdk.getLoveSdk().x2AppListMap.get(wearer.imei);
        if (apps != null) {
            for (X2AppData data : apps) {
                if (data.packageName.equals(appData.packageName)) {
                    data.useTime = appData.useTime;
                    data.enabledTimeLock = appData.enabledTimeLock;
                    break;
                }
            }
        }
    }
}
