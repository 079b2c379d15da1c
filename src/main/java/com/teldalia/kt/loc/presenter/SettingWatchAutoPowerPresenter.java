/*
 * Drives a screen for a watch's scheduled power on and off, choosing one of two paths with
 * FunUtils.isX2 on the current wearer's IMEI. X2 devices edit a clone of the wearer's
 * X2SettingData from LoveSdk.x2SettingMap and send it with addX2SettingSetPkg. Other devices send
 * an auto-power query and show the entry read from LoveSdk's P map for the IMEI, toggling or
 * saving through addTrackerAutoPowerSetPkg. weekRepeat maps the seven day labels from
 * R.array.week_text2 to 1 or 0; it becomes a seven-digit string for sending and a joined label for
 * display. The constructor registers the receiver and release removes it, and loadSettings must
 * run before the other calls because it sets wearer and weekTexts.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.inf.ISettingWatchAutoPowerView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class SettingWatchAutoPowerPresenter {
    /**
     * Type tags for the two time fields, passed to showTimePicker by onStartTimeClick and
     * onStopTimeClick.
     */
    public static int TimeStartType = 0;
    public static int TimeStopType = 1;
    /**
     * Keys are labels from weekTexts, and a value of 1 means the schedule repeats on that day.
     * loadSettings, parseWeekRepeat and setWeekRepeat each replace the whole map rather than
     * changing it in place.
     */
    public Map<String, Integer> weekRepeat = new HashMap<String, Integer>();
    private Context context;
    private ISettingWatchAutoPowerView view;
    /**
     * On/off state kept on this screen. It is read only while no autoPowerData has been loaded.
     */
    private boolean switchOn = false;
    private String[] weekTexts;
    private Wearer wearer;
    /**
     * A clone, so that edits do not change the shared x2SettingMap until a successful x2settingset
     * reply stores it back.
     */
    private X2SettingData x2Setting;
    private String topActivityName;
    /**
     * The last entry read from LoveSdk's P map. toggleOnOff flips its enable field in place and
     * sends the same object.
     */
    private AutoPowerResponseData autoPowerData;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.autopowerquery")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                // On success the screen is redrawn from the P map through showAutoPowerData.
                if ("0".equals(status)) {
                    showAutoPowerData();
                } else if (Utils.isNotOnLine(status)) { /**设备不在线**/
                    String tips = c.getString(R.string.not_online);
                    String online = null;
                    if (wearer != null) {
                        online = String.format(tips, wearer.getWearerName());
                    } else {
                        online = String.format(tips, "");
                    }
                    view.notifyToast(online);
                } else {
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.autopowerpush")) {
                // A pushed update redraws the screen but leaves any open dialog alone.
                showAutoPowerData();
            } else if (action.equals("com.teldalia.kt.babyband.autopowerset")) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // On success a new query is sent instead of redrawing now. The dialog stays open
                // until the query reply dismisses it.
                if ("0".equals(status)) {
                    SocketManager.addTrackerAutoPowerQueryPkg(wearer.imei);
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    } else {
                        view.notifyToast(c.getString(R.string.operation_succ));
                    }
                } else if (Utils.isNotOnLine(status)) {
                    view.notifyDismissDialog();
                    /**设备不在线**/
                    String tips = c.getString(R.string.not_online);
                    String online = null;
                    if (wearer != null) {
                        online = String.format(tips, wearer.getWearerName());
                    } else {
                        online = String.format(tips, "");
                    }
                    view.notifyToast(online);
                } else {
                    view.notifyDismissDialog();
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.x2settingset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    String toast = TextUtils.isEmpty(msg) ? c.getString(R.string.setting_success) : msg;
                    view.notifyToBack();
                    view.notifyToast(toast);
                    // The edited clone goes back into x2SettingMap, so the next loadSettings
                    // starts from the saved values.
                    LoveSdk.getLoveSdk().x2SettingMap.put(wearer.imei, x2Setting);

                } else if (Utils.isNotOnLine(status)) { /**设备不在线**/
                    String tips = c.getString(R.string.not_online);
                    String online = null;
                    if (LoveSdk.getLoveSdk().currentWearer != null) {
                        online = String.format(tips, LoveSdk.getLoveSdk().currentWearer.getWearerName());
                    } else {
                        online = tips;
                    }
                    view.notifyToast(online);
                } else {
                    msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.wearerparaset")) {
                try {
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    String status = intent.getStringExtra("status");
                    // On success a toast is shown only when msg contains "*qzgj_". A null msg
                    // throws, and the catch below swallows it.
                    if ("0".equals(status)) {
                        if (msg.contains("*qzgj_")) {
                            String toast = c.getString(R.string.operation_succ);
                            view.notifyToast(toast);
                        }
                    } else if (Utils.isNotOnLine(status)) {
                        if (ActivityTaskUtil.isTopActivity(c, topActivityName)) {
                            String tips = c.getString(R.string.not_online);
                            String online = null;
                            if (wearer != null) {
                                online = String.format(tips, wearer.getWearerName());
                            } else {
                                online = String.format(tips, "");
                            }
                            view.notifyToast(online);
                        }
                    } else if ("1".equals(status)) {
                        view.notifyToast(c.getString(R.string.operation_faild));
                    }
                } catch (Exception e) {
                }

            }
        }
    };

    public SettingWatchAutoPowerPresenter(Context c, String topActivityName, ISettingWatchAutoPowerView watchAutoPowerView) {
        context = c;
        this.topActivityName = topActivityName;
        view = watchAutoPowerView;
        // The receiver is active from construction, so broadcasts can arrive before loadSettings
        // sets wearer.
        registerReceiver();
    }

    public void loadSettings() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // X2 path: the repeat-days row is hidden and the forced shutdown button is shown.
        if (wearer != null && FunUtils.isX2(wearer.imei)) {
            view.updateX2NoRepeatllVisible(View.GONE);
            view.updateForcedShutdownBtVisible(View.VISIBLE);
            if (wearer != null) {
                try {
                    // If the map has no entry for this IMEI, calling clone on null throws and is
                    // caught, and the fallback below creates settings that carry only the IMEI.
                    x2Setting = (X2SettingData) com.teldalia.kt.loc.LoveSdk.getLoveSdk().x2SettingMap.get(wearer.imei).clone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (x2Setting == null) {
                x2Setting = new X2SettingData();
                x2Setting.imei = wearer.imei;
            }
            showX2Settings();
        } else {
            if (wearer != null && wearer.imei != null) {
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
                SocketManager.addTrackerAutoPowerQueryPkg(wearer.imei);
            }

            // Defaults: the first five labels of week_text2 get 1 and the last two get 0. If these
            // reach the device before any server data, buildWeekString sends "1111100".
            weekRepeat = new HashMap<String, Integer>();
            weekRepeat.clear();

            weekTexts = context.getResources().getStringArray(R.array.week_text2);
            for (int i = 0; i < 7; i++) {
                if (i < 5) {
                    weekRepeat.put(weekTexts[i], 1);
                } else {
                    weekRepeat.put(weekTexts[i], 0);
                }
            }

            view.updateX2NoRepeatllVisible(View.VISIBLE);
            if (wearer != null && FunUtils.isV118(wearer.imei)) {
                view.updateForcedShutdownBtVisible(View.VISIBLE);
            }
            // Draws the cached P entry at once, if there is one; the query reply redraws it later.
            showAutoPowerData();
        }
    }

    private void registerReceiver() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.teldalia.kt.babyband.autopowerquery");
        actionFilter.addAction("com.teldalia.kt.babyband.autopowerset");
        actionFilter.addAction("com.teldalia.kt.babyband.autopowerpush");
        actionFilter.addAction("com.teldalia.kt.babyband.x2settingset");
        actionFilter.addAction("com.teldalia.kt.babyband.wearerparaset");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, actionFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    private void showX2Settings() {
        if (x2Setting != null) {
            view.updateTimeEndClickable(true);
            view.updateTimeStartClickable(true);
            // When enabled_on_off is 0 the time row is hidden.
            if (x2Setting.enabled_on_off == 0) {
                view.updateBtnOnOffBackground(R.drawable.kaiguan_guan);
                view.updateOnOffTimellVisible(View.GONE);
            } else {
                view.updateBtnOnOffBackground(R.drawable.kaiguan_kai);
                view.updateOnOffTimellVisible(View.VISIBLE);
            }
            // Both times must have the same length for the view to change. Five characters, as in
            // "07:30", are shown as they are. Four characters get a colon at index 2, so "0730"
            // becomes "07:30". Mixed lengths leave the time fields unchanged.
            if (x2Setting.phone_on_time.length() == 5 && x2Setting.phone_off_time.length() == 5) {
                view.updateTimeStart(x2Setting.phone_on_time);
                view.updateTimeEnd(x2Setting.phone_off_time);
            } else if (x2Setting.phone_on_time.length() == 4 && x2Setting.phone_off_time.length() == 4) {
                StringBuffer sb2 = new StringBuffer(x2Setting.phone_on_time);
                sb2.insert(2, ":");
                view.updateTimeStart(sb2.toString());
                StringBuffer sb1 = new StringBuffer(x2Setting.phone_off_time);
                sb1.insert(2, ":");
                view.updateTimeEnd(sb1.toString());
            }
        }
    }

    private void showAutoPowerData() {
        if (wearer != null && wearer.imei != null) {
            autoPowerData = com.teldalia.kt.loc.LoveSdk.getLoveSdk().P.get(wearer.imei);
        }

        // With no P entry for this IMEI, nothing on the screen changes.
        if (autoPowerData != null) {
            if (autoPowerData.enable == 1) {
                view.updateBtnOnOffBackground(R.drawable.kaiguan_kai);
                view.updateRepeatTimeClickable(true);
                view.updateTimeEndClickable(true);
                view.updateTimeStartClickable(true);
            } else {
                view.updateBtnOnOffBackground(R.drawable.kaiguan_guan);
                view.updateRepeatTimeClickable(false);
                view.updateTimeEndClickable(false);
                view.updateTimeStartClickable(false);
            }
            view.updateTimeStart(formatTime(autoPowerData.bootTime));
            view.updateTimeEnd(formatTime(autoPowerData.shutdownTime));
            // week holds one digit per day, in the order of weekTexts, and parseWeekRepeat turns
            // it into weekRepeat before the label is built.
            if (!TextUtils.isEmpty(autoPowerData.week)) {
                parseWeekRepeat(autoPowerData.week);

                if (weekRepeat != null && weekRepeat.size() > 0) {
                    String weekStr = "";
                    // Joins the labels whose value is 1: the first is added as it is and later
                    // ones after a "、". For example, "1010000" with labels L0 to L6 gives "L0、L2".
                    for (int j = 0; j < weekRepeat.size(); j++) {
                        if (weekRepeat.get(weekTexts[j]) == 1) {
                            if (weekStr != "") {
                                weekStr += "、" + weekTexts[j];
                            } else {
                                weekStr += weekTexts[j];
                            }
                        }
                    }
                    view.updateRepeatTime(weekStr);
                } else {
                    view.updateRepeatTime("");
                }
            } else {
                view.updateRepeatTime("");
            }
        }
    }

    /**
     * Null or empty input gives "". Input with a colon is returned unchanged. Input without a
     * colon gets a colon after two characters, so "0730" becomes "07:30", and anything shorter
     * than four characters, such as "123", gives "".
     */
    public String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            time = "";
        } else if (!time.contains(":")) {
            if (time.length() >= 4) {
                time = time.substring(0, 2) + ":" + time.substring(2, time.length());
            } else {
                time = "";
            }
        }
        return time;
    }

    /**
     * Character i sets the value for weekTexts[i]; for example, "0110000" sets the second and
     * third labels to 1. A non-digit character makes Integer.parseInt throw, and this method does
     * not catch it.
     */
    private void parseWeekRepeat(String week) {
        if (week != null) {
            weekRepeat = new HashMap<String, Integer>();
            weekRepeat.clear();
            for (int i = 0; i < week.length(); i++) {
                weekRepeat.put(weekTexts[i], Integer.parseInt(week.substring(i, i + 1)));
            }
        }
    }

    public void sendTrackerCommand() {
        // The command body joins "kt", "qzgj", the IMEI and the value of LoveSdk.a() with "*", and
        // ends with "*".
        SocketManager.addCMDSendPkg("qzgj", wearer.imei, "kt*qzgj*" + wearer.imei + "*" + com.teldalia.kt.loc.LoveSdk.getLoveSdk().a() + "*");
    }

    @SuppressLint("InlinedApi")
    private void showTimePicker(View v, int type) {
        // The colon is removed, so "07:30" opens the picker at 7 and 30. Text that is not exactly
        // four characters opens it at 0 and 0. If the minute part fails to parse, the hour already
        // parsed is kept and the minute is 0.
        String timeStr = ((TextView) v).getText().toString().trim().replace(":", "");
        int h = 0;
        int m = 0;
        try {
            if (!"".equals(timeStr) && timeStr.length() == 4) {
                h = Integer.parseInt(timeStr.substring(0, 2));
                m = Integer.parseInt(timeStr.substring(2, 4));
            }
        } catch (Exception e) {
            m = 0;
        }
        view.notifyShowTimePickerDialog(v, h, m);
    }

    public void showLocAlertDialog() {
        view.notifyShowLocAlertDialog(weekRepeat);
    }

    /**
     * Only the label shown on screen is updated here; the new map is sent later by
     * sendAutoPowerSet.
     */
    public void setWeekRepeat(Map<String, Integer> repeatDays) {
        this.weekRepeat = repeatDays;
        String weekStr = "";
        for (int i = 0; i < this.weekRepeat.size(); i++) {
            if (this.weekRepeat.get(weekTexts[i]) == 1) {
                if (weekStr != "") {
                    weekStr += "、" + weekTexts[i];
                } else {
                    weekStr += weekTexts[i];
                }
            }
        }

        // weekInt becomes 1 if any day is 0. When all seven days are 1, the new_localert_tv_hint20
        // text is shown instead of the list of days.
        int weekInt = 0;
        for (int i = 0; i < this.weekRepeat.size(); i++) {
            if (this.weekRepeat.get(weekTexts[i]) == 0) {
                weekInt = 1;
            }
        }
        if (weekInt == 0) {
            view.updateRepeatTime(context.getString(R.string.new_localert_tv_hint20));
        } else {
            view.updateRepeatTime(weekStr);
        }
    }

    private void toggleOnOff(String timer1, String timer2) {
        // With loaded data, enable is flipped and the loaded object is sent as it is, so the times
        // passed in are not used. Without it, switchOn is flipped and a new request is built from
        // the passed times and weekRepeat.
        if (autoPowerData != null) {
            if (autoPowerData.enable == 1) {
                view.updateBtnOnOffBackground(R.drawable.kaiguan_guan);
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
                autoPowerData.enable = 0;
                SocketManager.addTrackerAutoPowerSetPkg(autoPowerData);
            } else {
                view.updateBtnOnOffBackground(R.drawable.kaiguan_kai);
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
                autoPowerData.enable = 1;
                SocketManager.addTrackerAutoPowerSetPkg(autoPowerData);
            }
        } else {
            if (switchOn) {
                switchOn = false;
                view.updateBtnOnOffBackground(R.drawable.kaiguan_guan);
                view.updateRepeatTimeClickable(false);
                view.updateTimeEndClickable(false);
                view.updateTimeStartClickable(false);
            } else {
                switchOn = true;
                view.updateBtnOnOffBackground(R.drawable.kaiguan_kai);
                view.updateRepeatTimeClickable(true);
                view.updateTimeEndClickable(true);
                view.updateTimeStartClickable(true);
            }
            sendAutoPowerSet(timer1, timer2);
        }
    }

    private void sendAutoPowerSet(String timer1, String timer2) {
        // Colons are removed before sending, so "07:30" is sent as "0730". enable comes from the
        // loaded data when there is some, and from switchOn otherwise.
        AutoPowerResponseData data = new AutoPowerResponseData();
        data.setImei(wearer.imei);
        data.setStartTime(timer1.replace(":", ""));
        data.setStopTime(timer2.replace(":", ""));
        data.setWeekTime(buildWeekString(weekRepeat));
        if (autoPowerData != null) {
            data.setEnable(autoPowerData.enable);
        } else {
            data.setEnable(switchOn ? 1 : 0);
        }
        view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        SocketManager.addTrackerAutoPowerSetPkg(data);
    }

    /**
     * Appends each label's value in weekTexts order, so the five-weekday defaults give "1111100".
     * A null or empty map gives "".
     */
    private String buildWeekString(Map<String, Integer> week2) {
        String week = "";
        if (week2 != null && week2.size() > 0) {
            for (int i = 0; i < week2.size(); i++) {
                week += String.valueOf(week2.get(weekTexts[i]));
            }
        }
        return week;
    }

    public void saveTime(String timer1, String timer2) {
        // On X2 the new times are stored in x2Setting before they are checked. Equal on and off
        // times, such as "0800" and "0800", show a toast and send nothing, but the stored times
        // are kept.
        if (FunUtils.isX2(wearer.imei)) {
            x2Setting.phone_on_time = timer1.replace(":", "");
            x2Setting.phone_off_time = timer2.replace(":", "");
            if (x2Setting.phone_on_time.equals(x2Setting.phone_off_time)) {
                view.notifyToast(context.getString(R.string.getmore_timingstart_hint));
            } else {
                view.notifyShowDialog(context.getString(R.string.is_sending));
                SocketManager.addX2SettingSetPkg(x2Setting.getJSONData());
            }
        } else {
            sendAutoPowerSet(timer1, timer2);
        }
    }

    public void toggleSwitch(String timer1, String timer2) {
        // On X2 this only flips the local flag and the view; nothing is sent until saveTime.
        if (FunUtils.isX2(wearer.imei)) {
            if (x2Setting.enabled_on_off == 0) {
                x2Setting.enabled_on_off = 1;
                view.updateBtnOnOffBackground(R.drawable.kaiguan_kai);
                view.updateOnOffTimellVisible(View.VISIBLE);
            } else {
                x2Setting.enabled_on_off = 0;
                view.updateBtnOnOffBackground(R.drawable.kaiguan_guan);
                view.updateOnOffTimellVisible(View.GONE);
            }
        } else {
            toggleOnOff(timer1, timer2);
        }
    }

    public void onStartTimeClick(View v) {
        showTimePicker(v, TimeStartType);
    }

    public void onStopTimeClick(View v) {
        showTimePicker(v, TimeStopType);
    }

    public void showConfirmDialog() {
        view.notifyShowConfirmDialog();
    }

    /**
     * Call once, after the screen is done with the presenter. context and view become null, so
     * later calls that use them will fail.
     */
    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }
}
