/*
 * Shows and edits which apps a tracker device may run, plus a mode value, by sending requests over
 * the socket layer and handling the replies as broadcasts. requestStatus reads the current wearer
 * and sends a get request with the cached package list's time, then registers the receiver. The
 * get reply is parsed into trackerAppStatus, appList is rebuilt by parseAppList, and the view is
 * redrawn. Changes from setMode and from edits to appList go out through sendSettings, and the set
 * reply either finishes the screen or shows the mode chooser. onDestroy unregisters the receiver,
 * so it must come after requestStatus or registerReceiver.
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
import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISettingTrackerAppView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingTrackerAppPresenter implements BasePresenter {
    /**
     * The values 2, 3 and 4 are written into trackerAppStatus.mode. Only MODE3 gets its own
     * handling here: it sets showModeChoiceAfterSet, and parseAppList keeps each app's earlier
     * status.
     */
    public static final int MODE1 = 2;
    public static final int MODE2 = 3;
    public static final int MODE3 = 4;
    /**
     * setMode sets this for MODE3. The receiver reads it once after a successful set and clears
     * it, so the view shows the mode chooser instead of finishing.
     */
    public boolean showModeChoiceAfterSet = false;
    private Context context;
    private ISettingTrackerAppView view;
    private Wearer wearer;
    private String topActivityName;
    private TrackerAppStatus trackerAppStatus;
    /**
     * Semicolon-separated package records for the current IMEI. requestStatus loads them from
     * shared preferences, and parseAppList replaces them when the server sends a non-empty list.
     * Empty means nothing is cached.
     */
    private String packagesContent = "";
    /**
     * Rebuilt by parseAppList on each get reply. sendSettings copies it into
     * trackerAppStatus.appStatus, so changes to these entries are what gets sent.
     */
    public List<TrackerAppStatus.AppStatusBean> appList = new ArrayList<>();
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Any exception here is caught, so that notifyDismissDialog below still runs. Examples
            // are a null action or status, or a Gson parse error.
            try {
                String action = intent.getAction();
                String msg = intent.getStringExtra("msg");
                String status = intent.getStringExtra("status");

                // Set reply: status "0" is success, Utils.isNotOnLine means the device is offline,
                // and "1" is failure. Any other status only dismisses the dialog.
                if (action.equals("com.teldalia.kt.babyband.tappmodeset")) {
                    if (status.equals("0")) {
                        String toast = TextUtils.isEmpty(msg) ? c.getString(R.string.operation_succ) : msg;
                        view.notifyToast(toast);
                        if (showModeChoiceAfterSet) {
                            view.showModeChoiceView();
                            showModeChoiceAfterSet = false;
                        } else {
                            view.notifyFinish();
                        }
                    } else if (Utils.isNotOnLine(status)) { /** 设备不在线 **/
                        // The offline toast is shown only while this screen is the top activity.
                        if (ActivityTaskUtil.isTopActivity(c, topActivityName)) {
                            String tips = c.getString(R.string.not_online);
                            String online = null;
                            if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
                                // The not_online text is a format string filled with the wearer's
                                // name, or with "" when there is no current wearer.
                                online = String.format(tips, LoveSdk.getLoveSdk().getCurrentWearer().getWearerName());
                            } else {
                                online = String.format(tips, "");
                            }

                            view.notifyToast(online);
                        }
                    } else if ("1".equals(status)) {
                        if (!TextUtils.isEmpty(msg)) {
                            view.notifyToast(msg);
                        } else {
                            view.notifyToast(c.getString(R.string.operation_faild));
                        }
                    }

                } else if (action.equals("com.teldalia.kt.babyband.tappmodeget")) {
                    if (status.equals("0")) {
                        Gson gson = new Gson();
                        // On success, msg holds the TrackerAppStatus JSON. A reply that arrives
                        // before requestStatus has set wearer is parsed but not shown.
                        trackerAppStatus = gson.fromJson(msg, new TypeToken<TrackerAppStatus>() {
                        }.getType());
                        if (trackerAppStatus != null && wearer != null) {
                            // The IMEI is copied from the wearer because parseAppList builds its
                            // preference keys from trackerAppStatus.imei.
                            trackerAppStatus.imei = wearer.imei;
                            parseAppList();
                            view.notifyUpdateView(trackerAppStatus);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Runs for every broadcast of either action, including failures and statuses that are
            // not handled, so the loading dialog always closes.
            view.notifyDismissDialog();
        }
    };

    public SettingTrackerAppPresenter(Context context, ISettingTrackerAppView view, String topActivityname) {
        this.context = context;
        this.view = view;
        this.topActivityName = topActivityname;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestStatus() {
        // wearer is read again on every call, so switching wearers takes effect on the next
        // request.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            JSONObject object = new JSONObject();
            packagesContent = Utils.getStringSharedPreferences(context, "key_app_mode_content_" + wearer.imei, "", Context.MODE_PRIVATE);
            try {
                object.put("imei", wearer.imei);
                object.put("model", LoveSdk.getLoveSdk().productIdMap.get(wearer.imei).toLowerCase());
                // With no cached list, the date 1970-01-01 is sent. Otherwise the time saved with
                // the cached list is sent, and parseAppList falls back to that cached list when
                // the reply's packages field is empty.
                if (TextUtils.isEmpty(packagesContent)) {
                    object.put("time", "1970-01-01");
                } else {
                    object.put("time", Utils.getStringSharedPreferences(context, "key_app_mode_time_" + wearer.imei, Context.MODE_PRIVATE));
                }
            } catch (Exception e) {

            }
            SocketManager.addTrackerAppStatusGetPkg(object.toString());
        }
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    @Override
    public void registerReceiver() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.teldalia.kt.babyband.tappmodeget");
        actionFilter.addAction("com.teldalia.kt.babyband.tappmodeset");
        // From API 33 a receiver must declare whether it is exported, and RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app. Older versions require the sender to hold
        // SendBroadcasts.RECEIVER_PERMISSION instead.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, actionFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    public void sendSettings() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
        } else {
            // Nothing is sent and no dialog is shown until a get reply has arrived or setMode has
            // created a status with a known wearer.
            if (trackerAppStatus != null) {
                view.notifyShowDialog(R.string.common_loading);
                if (appList != null) {
                    trackerAppStatus.appStatus = appList;
                }
                SocketManager.addTrackerAppStatusSetPkg(trackerAppStatus);
            }
        }
    }

    public TrackerAppStatus getTrackerAppStatus() {
        return trackerAppStatus;
    }

    /**
     * If there is no status yet and no wearer either, the mode is dropped, but the flag below is
     * still updated.
     */
    public void setMode(int mode) {
        if (trackerAppStatus != null) {
            trackerAppStatus.mode = mode;
        } else if (wearer != null) {
            trackerAppStatus = new TrackerAppStatus();
            trackerAppStatus.mode = mode;
            trackerAppStatus.imei = wearer.imei;
        }
        if (mode == MODE3) {
            showModeChoiceAfterSet = true;
        } else {
            showModeChoiceAfterSet = false;
        }
    }

    public String getImei() {
        return wearer != null ? wearer.imei : "";
    }

    /**
     * Each record must have exactly five colon-separated fields, the last two numeric. For
     * example, "a:b:c:0:1;x:y" keeps one entry and skips "x:y", and a record whose fourth or fifth
     * field is not numeric is skipped by the NumberFormatException handler.
     */
    private void parseAppList() {
        if (trackerAppStatus != null && !TextUtils.isEmpty(trackerAppStatus.packages)) {
            // A non-empty package list from the server replaces the cached list and its timestamp
            // under keys built from this IMEI. The next requestStatus then sends that timestamp.
            Utils.setSharedPreferencesAll(SocketManager.sContext, Utils.getSdfDobTime(System.currentTimeMillis()), "key_app_mode_time_" + trackerAppStatus.imei, Context.MODE_PRIVATE);
            Utils.setSharedPreferencesAll(SocketManager.sContext, trackerAppStatus.packages, "key_app_mode_content_" + trackerAppStatus.imei, Context.MODE_PRIVATE);
            packagesContent = trackerAppStatus.packages;
        }
        if (!TextUtils.isEmpty(packagesContent)) {
            String[] packagesArray = packagesContent.split(";");
            if (packagesArray != null && packagesArray.length > 0) {
                // The list is cleared before it is filled again, so repeated get replies do not
                // duplicate entries.
                if (appList != null) {
                    appList.clear();
                } else {
                    appList = new ArrayList<>();
                }
                for (String str : packagesArray) {
                    String[] content = str.split(":");
                    if (content != null && content.length == 5) {
                        TrackerAppStatus.AppStatusBean appStatusBean;
                        try {
                            appStatusBean = new TrackerAppStatus.AppStatusBean(content[0], content[1], content[2],
                                    Integer.valueOf(content[3]), Integer.valueOf(content[4]));
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        // Apps with requiredFlag 1 are forced to status 1. In MODE3 the other apps
                        // take the status of the appStatus entry with the same apk, using the
                        // first match. Otherwise they keep the status the constructor gave them.
                        if (appStatusBean.requiredFlag == 1) {
                            appStatusBean.status = 1;
                        } else if (trackerAppStatus.mode == MODE3) {
                            if (trackerAppStatus.appStatus != null) {
                                for (TrackerAppStatus.AppStatusBean old : trackerAppStatus.appStatus) {
                                    if (appStatusBean.apk.equals(old.apk)) {
                                        appStatusBean.status = old.status;
                                        break;
                                    }
                                }
                            }
                        }
                        appList.add(appStatusBean);
                    }
                }
            }
        }
    }
}
