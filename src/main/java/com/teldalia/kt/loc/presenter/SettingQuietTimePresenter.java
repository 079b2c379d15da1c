/*
 * Keeps a device's list of quiet-time (do-not-disturb) periods, lets the user add periods, change
 * their times and weekdays, checks them, and sends them to the device through SocketManager. The
 * constructor registers a broadcast receiver. Device replies and pushes come back through that
 * receiver, which refreshes the list or, on a confirmed save, writes a copy into
 * LoveSdk.quietTimeMap. quietTimes, editMode and canSave are shared across all methods and the
 * receiver. refreshView sets imei, and queryQuietTimes loads weekTexts, so both should run before
 * the week dialog is used. release must be called to unregister the receiver.
 */
package com.teldalia.kt.loc.presenter;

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
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.inf.ISettingQuietTimeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 免打扰时间设置界面的业务逻辑
 */
public class SettingQuietTimePresenter {

    private Context context;
    private ISettingQuietTimeView view;
    private String imei;
    /**
     * True while the list shows delete controls and the right button offers saving. addQuietTime
     * and toggleEdit set it; saveQuietTimes and exitEditMode clear it.
     */
    private boolean editMode = false; // 是删除模式吗？
    /**
     * Working list shown by the adapter. Several methods replace it wholesale, and the receiver
     * copies it into the cache only after the device confirms a save.
     */
    private List<QuietTime> quietTimes = new ArrayList<QuietTime>();
    /**
     * Loaded in queryQuietTimes and null until then. Label i pairs with character i of a QuietTime
     * week string.
     */
    public String[] weekTexts; //星期数据
    /**
     * Set to false by validateStartTime when a period's start equals its end. While it is false,
     * toggleEdit shows a toast instead of saving.
     */
    private boolean canSave = true; //是否能够保存？

    /**
     * Both hold "HH:mm" text, which is the format the validators split on ':'.
     */
    private String startTimeText, endTimeText; // 开始时间，结束时间
    private Wearer wearer;

    /**
     * Maps each weekday label to 1 (selected) or 0. showWeekDialog rebuilds it.
     */
    public Map<String, Integer> weekSelection = new HashMap<String, Integer>(); // 星期选择集合

    public SettingQuietTimePresenter(Context context, ISettingQuietTimeView view) {
        this.context = context;
        this.view = view;
        // Registered for the presenter's whole life, so release has to balance this call.
        registerReceiver();
    }
    /**
     * 所有监听，界面交互的初始化动作都在此进行
     */
    public void refreshView() {
        // If there is no current wearer, imei keeps its previous value, which may be null.
        this.wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            this.imei = wearer.imei;
        }
        if (imei != null) {
            // Devices that support silence mode get "silence" wording. The same check picks the
            // hint and toast texts throughout.
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                view.updateTitle(context.getString(R.string.set_silence_title));
            } else {
                view.updateTitle(context.getString(R.string.set_quiettime_title));
            }
        }
        // 初始化都界面
        if (imei != null && LoveSdk.getLoveSdk().quietTimeMap.get(imei) != null
                && LoveSdk.getLoveSdk().quietTimeMap.get(imei).size() > 0) {
            // A copy is taken, so edits and saves do not change the cached entry before the watch
            // confirms.
            quietTimes = new ArrayList<QuietTime>(LoveSdk.getLoveSdk().quietTimeMap.get(imei));
            // The Edit button is shown only when cached periods exist. With no cache, the list is
            // not drawn until a query reply arrives.
            updateQuietTimeList();
            view.updateRightViewText(context.getString(R.string.btn_edit));
            view.notifyRightViewTextVisible(View.VISIBLE);
        } else {
            view.notifyRightViewTextVisible(View.GONE);
        }
    }
    /**
     *  查询设备的免打扰时间
     */
    public void queryQuietTimes(){
        // weekTexts is loaded here, so showWeekDialog and saveWeekSelection depend on this method
        // having run.
        weekTexts = context.getResources().getStringArray(R.array.week_text2);

        // Devices that support week repeat use the forbid-time query packet, and the others use
        // the quiet-time one. Either reply arrives as the quiettimequery broadcast.
        if (FunUtils.isTrackerSupportWeekRepeat(imei)){
            SocketManager.addForbinTimeQueryPkg(imei);
        } else {
            SocketManager.addQuietTimeQueryPkg(imei);
        }

    }

    /**
     * 集中注册广播
     */
    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.teldalia.kt.babyband.quiettimequery");
        mFilter.addAction("com.teldalia.kt.babyband.quiettimeset");
        mFilter.addAction("com.teldalia.kt.babyband.quiettimepush");
        // On Android 13 and later the receiver is registered as not exported. Earlier versions
        // instead require senders to hold the app's broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, mFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * 添加免打扰时间段
     */
    public void addQuietTime(List<QuietTime> quietTimes, int requestType) {
        // A new list is built, so the caller's list is not changed here.
        List<QuietTime> pro = new ArrayList<QuietTime>();
        pro.clear();
        if (null != quietTimes && quietTimes.size() > 0) {
            for (QuietTime time : quietTimes) {
                pro.add(time);
            }
        }
        // At most four periods are allowed. The new period takes the current count as its index,
        // is enabled (1) and runs 0800–1600; with three periods it gets index 3. A fifth attempt
        // only shows a toast.
        if (pro.size() < 4) {
            pro.add(new QuietTime(pro.size(), 1, "0800", "1600"));
            view.notifyAdapterDataChanged(pro);
            this.quietTimes = pro;
            editMode = true;
            view.notifyAdapterDelete(editMode);
            view.updateRightViewText(context.getString(R.string.btn_save));
        } else {
            String toast = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                toast = context.getString(R.string.set_silence_hint2);
            } else {
                toast = context.getString(R.string.set_quiettime_hint2);
            }
            view.notifyToast(toast);

        }
        // With requestType 8 and a non-empty list, the Save button is made visible, even when the
        // limit toast was shown.
        if (pro.size() > 0 && requestType == 8) {
            view.updateRightViewText(context.getString(R.string.btn_save));
            view.notifyRightViewTextVisible(View.VISIBLE);
        }
    }

    /**
     * 更新免打扰列表，以及其余相关都数据展示
     */
    private void updateQuietTimeList() {
        // The hint is visible in both branches. With periods present, the text is empty unless the
        // device supports silence mode.
        if (quietTimes != null && quietTimes.size() > 0) {
            view.notifyQuietTimeHintVisible(View.VISIBLE);
            String hint = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                hint = context.getString(R.string.dialog_info) + ":" + context.getString(R.string.set_silence_hint5);
            }
            view.updateQuietTimeHint(hint);
        } else {
            view.notifyQuietTimeHintVisible(View.VISIBLE);
            String hint = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                hint = context.getString(R.string.set_silence_hint3);
            } else {
                hint = context.getString(R.string.set_quiettime_hint3);
            }
            view.updateQuietTimeHint(hint);
        }
        // The adapter is refreshed whether or not the list is empty.
        view.notifyAdapterDataChanged(quietTimes);
    }

    public String getImei() {
        return imei;
    }

    public String[] getWeekTexts() {
        return weekTexts;
    }

    /**
     * 保存数据
     */
    public void saveQuietTimes(List<QuietTime> quietTimes) {
        // Without a network, only a toast is shown and no state changes.
        if (SocketUtils.hasNetwork(context)) {
            List<QuietTime> pro = new ArrayList<QuietTime>();
            // Entries are renumbered 0..n-1 by position. The week string is passed on only for
            // week-repeat devices.
            for (int i = 0; i < quietTimes.size(); i++) {
                if (FunUtils.isTrackerSupportWeekRepeat(imei)) {
                    pro.add(new QuietTime(i, quietTimes.get(i).isEnabled(), quietTimes.get(i)
                            .getMuteBg(), quietTimes.get(i).getMuteEd(), quietTimes.get(i).week));
                } else {
                    pro.add(new QuietTime(i, quietTimes.get(i).isEnabled(), quietTimes.get(i)
                            .getMuteBg(), quietTimes.get(i).getMuteEd()));
                }

            }

            // 判断是否存在重复数据
            boolean hasRepeat = false;
            // Times are "HHmm" strings read as numbers, so "0800" becomes 800. A pair i≠j clashes
            // when i starts at or before j's start and ends after it, e.g. 0800–1600 against
            // 1200–1400: 800 ≤ 1200 and 1600 > 1200.
            for (int i = 0; i < pro.size(); i++) {
                long startI = Long.valueOf(pro.get(i).getMuteBg());
                long endI = Long.valueOf(pro.get(i).getMuteEd());
                for (int j = 0; j < pro.size(); j++) {
                    if (i != j && startI <= Long.valueOf(pro.get(j).getMuteBg())
                            && endI > Long.valueOf(pro.get(j).getMuteBg())) {
                        //星期相同的前提下时间段重复才算有问题
                        if (pro.get(i).week.equals(pro.get(j).week)){
                            hasRepeat = true;
                        }
                    }
                }
                // Checked once per i after the inner loop. The first clash stops the save with a
                // toast, and nothing is sent.
                if (hasRepeat) {
                    String toast = "";
                    if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                        toast = context.getString(R.string.set_silence_hint4);
                    } else {
                        toast = context.getString(R.string.set_quiettime_hint4);
                    }
                    view.notifyToast(toast);
                    return;
                } else {
                    // 已开启的时间段必须选了星期
                    if (pro.get(i).enabled && (TextUtils.isEmpty(pro.get(i).week) || Integer.valueOf(pro.get(i).week) == 0)){
                        view.notifyToast(context.getString(R.string.set_quiettime_week_hint));
                        return;
                    }
                }
            }
            // The progress dialog stays up until the receiver gets the quiettimeset reply.
            view.notifyShowDialog(context.getString(R.string.setting));
            if (FunUtils.isTrackerSupportWeekRepeat(imei)){
                SocketManager.addForbinTimeSetPkg(imei, pro);
            } else {
                SocketManager.addQuietTimeSetPkg(imei, pro);
            }
            // The renumbered list replaces quietTimes before the device answers. The cache is
            // updated only when the reply status is "0".
            this.quietTimes = pro;
            view.notifyAdapterDataChanged(this.quietTimes);
            view.updateRightViewText(context.getString(R.string.btn_edit));
            if (editMode) {editMode = !editMode;}
            view.notifyAdapterDelete(editMode);
        } else {
            view.notifyToast(context.getString(R.string.err_network));
        }
    }

    /**
     * 统一化保存
     */
    public void toggleEdit(List<QuietTime> quietTimes) {
        // The first tap enters edit mode. A tap while editing saves only when the last time change
        // passed validateStartTime.
        if (!editMode) {
            showSaveText();
            editMode = !editMode;
            view.notifyAdapterDelete(editMode);
        } else if (canSave) {
            saveQuietTimes(quietTimes);
        }else {
            String toast = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                toast = context.getString(R.string.set_silence_hint);
            } else {
                toast = context.getString(R.string.set_quiettime_hint);
            }
            view.notifyToast(toast);
        }
    }

    private void showSaveText() {
        view.updateRightViewText(context.getString(R.string.setting_save));
    }

    /**
     * 弹出时间选择对话框
     */
    public void showTimePicker(View view, int position, boolean isStartTime) {
        int hour = 0;
        int minute = 0;
        // Reads "HH:mm" from the tapped TextView, so "08:30" becomes "0830", giving hour 8 and
        // minute 30. Any text that is not four characters after removing ':' opens the picker at
        // 00:00.
        String times = ((TextView) view).getText().toString().trim().replace(":", "");
        if (!"".equals(times) && times.length() == 4) {
            hour = Integer.parseInt(times.substring(0, 2));
            minute = Integer.parseInt(times.substring(2, 4));
        }
        // The parameter view (the TextView) shadows the field, hence this.view for the presenter's
        // view interface.
        this.view.notifyShowTimePickerDialog(view, hour, minute, position, isStartTime);
    }

    /**
     * 更新时间段的开始或结束时间
     */
    public void updateQuietTime(List<QuietTime> quietTimes, String times,
                                int position, boolean isStartTime) {
        // The unchanged end is rebuilt from its stored "HHmm" as "HH:mm", matching the picker's
        // value in times, so the validator can compare both ends.
        if (isStartTime) { // 选择开始时间
            endTimeText = quietTimes.get(position).getMuteEd().substring(0, 2) + ":"
                    + quietTimes.get(position).getMuteEd().substring(2, 4);
            startTimeText = times;
        } else { // 选择结束时间
            startTimeText = quietTimes.get(position).getMuteBg().substring(0, 2) + ":"
                    + quietTimes.get(position).getMuteBg().substring(2, 4);
            endTimeText = times;
        }
        // The entry is still updated when validation fails. Only canSave blocks the later save.
        validateStartTime(); //验证开始时间、结束时间的逻辑关系
        if (quietTimes.get(position) != null) {
            String muteBg = quietTimes.get(position).getMuteBg();
            String muteEd = quietTimes.get(position).getMuteEd();
            int enabled = quietTimes.get(position).isEnabled();
            String week = quietTimes.get(position).week; // 星期
            // The entry is rebuilt with its index, enabled flag and week kept and one end
            // replaced. Removing it and inserting at the same position keeps the list order.
            quietTimes.remove(position);
            // After the removal, position equals the size only when the entry was last, so the new
            // entry is appended.
            if (position >= quietTimes.size()) {
                if (isStartTime) {
                    quietTimes.add(new QuietTime(position, enabled, startTimeText.replace(":", ""), muteEd, week));
                } else {
                    quietTimes.add(new QuietTime(position, enabled, muteBg, endTimeText.replace(":", ""), week));
                }
            } else {
                if (isStartTime) {
                    quietTimes.add(position, new QuietTime(position, enabled, startTimeText.replace(":", ""), muteEd, week));
                } else {
                    quietTimes.add(position, new QuietTime(position, enabled, muteBg, endTimeText.replace(":", ""), week));
                }
            }
            view.notifyAdapterDataChanged(quietTimes);
        }
    }

    /**
     * 验证开始时间和结束时间是否相同
     */
    private void validateStartTime() {
        // canSave is reset on every call. Only equal hour and minute reject a period, so 22:00 to
        // 06:00 is accepted.
        canSave = true;
        String[] startTime = startTimeText.toString().trim().split(":");
        String[] endTime = endTimeText.toString().trim().split(":");
        if (Integer.parseInt(startTime[0]) == Integer.parseInt(endTime[0]) && Integer.parseInt(startTime[1]) == Integer.parseInt(endTime[1])) { // 开始时间和结束时间相同
            canSave = false;
            String toast = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                toast = context.getString(R.string.set_silence_hint);
            } else {
                toast = context.getString(R.string.set_quiettime_hint);
            }
            view.notifyToast(toast);
        }
    }

    /**
     * 验证开始时间和结束时间的大小
     */
    private void validateTimeOrder() {

        String[] startTime = startTimeText.toString().trim().split(":");
        String[] endTime = endTimeText.toString().trim().split(":");
        if (Integer.parseInt(startTime[0]) == Integer.parseInt(endTime[0])) { // 开始时间小时相同
            if (Integer.parseInt(startTime[1]) == Integer.parseInt(endTime[1])) { // 开始分钟相同
                canSave = false;
                String toast = "";
                if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                    toast = context.getString(R.string.set_silence_hint);
                } else {
                    toast = context.getString(R.string.set_quiettime_hint);
                }
                view.notifyToast(toast);
            } else if (Integer.parseInt(startTime[1]) > Integer.parseInt(endTime[1])) {
                canSave = false;
                String toast = "";
                if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                    toast = context.getString(R.string.set_silence_hint);
                } else {
                    toast = context.getString(R.string.set_quiettime_hint);
                }
                view.notifyToast(toast);
            } else {
                canSave = true;
            }
        } else if (Integer.parseInt(endTime[0]) != 0
                && Integer.parseInt(startTime[0]) > Integer.parseInt(endTime[0])) {
            canSave = false;
            String toast = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                toast = context.getString(R.string.set_silence_hint);
            } else {
                toast = context.getString(R.string.set_quiettime_hint);
            }
            view.notifyToast(toast);
        } else if (Integer.parseInt(endTime[0]) == 0
                && Integer.parseInt(startTime[0]) != 0) {
            canSave = false;
            String toast = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                toast = context.getString(R.string.set_silence_hint);
            } else {
                toast = context.getString(R.string.set_quiettime_hint);
            }
            view.notifyToast(toast);
        } else if (Integer.parseInt(endTime[0]) == 0
                && Integer.parseInt(endTime[1]) == 0) {
            canSave = false;
            String toast = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                toast = context.getString(R.string.set_silence_hint);
            } else {
                toast = context.getString(R.string.set_quiettime_hint);
            }
            view.notifyToast(toast);
        } else {
            canSave = true;
        }
    }

    public void showWeekDialog(QuietTime time) {

        // The map is cleared first. An empty week string returns with the map empty and no dialog.
        weekSelection.clear();

        if (TextUtils.isEmpty(time.week)){ return; }

        char[] week = time.week.toCharArray();

        if (null == week || week.length < 1) { return; }

        // Character i maps to weekTexts[i], so weekTexts must hold at least as many labels as the
        // string has characters.
        for (int i = 0; i < week.length; i++) {
            if (week[i] == '1') {
                weekSelection.put(weekTexts[i], 1);
            } else {
                weekSelection.put(weekTexts[i], 0);
            }
        }

        view.notifyShowLocAlertDialog(weekSelection, time);
    }

    /**
     * Rebuilds the week string from labels 0..size-1, e.g. a three-label map with values 1, 0, 1
     * gives "101". It edits the passed QuietTime in place, and the change reaches the device only
     * on the next save.
     */
    public void saveWeekSelection(Map<String, Integer> weekSelection, QuietTime time){
        this.weekSelection = weekSelection;

        String week = "";
        for (int i = 0; i < this.weekSelection.size(); i++) {
            if (this.weekSelection.get(weekTexts[i]) == 1) {
                week += "1";
            } else {
                week += "0";
            }
        }
        time.week = week;
        view.notifyAdapterFresh();
    }

    /**
     * 退出编辑模式
     */
    public boolean exitEditMode() {
        // Returns true when it only left edit mode, and false after asking the view to go back.
        // Unsaved edits stay in quietTimes.
        boolean isEdit = false;
        if (editMode) { // 如果处于编辑模式，那么先显示非编辑模式
            editMode = false;
            view.notifyAdapterDelete(editMode);
            view.updateRightViewText(context.getString(R.string.btn_edit));
            isEdit = true;
        } else {
            view.notifyToBack();
        }
        return isEdit;
    }

    /**
     * 退出活动之前，需要注销广播
     */
    public void release() {
        // The receiver is unregistered before context and view are cleared, so no broadcast
        // reaches the null fields.
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * 广播接收器，用来通知局部界面的更新
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context dlgContext, Intent dlgIntent) {
            String action = dlgIntent.getAction();
            // On status "0", the cache gets a copy of quietTimes, which is the list saveQuietTimes
            // just sent. An empty msg falls back to the default success text.
            if (action.equals("com.teldalia.kt.babyband.quiettimeset")) {
                view.notifyDismissDialog();
                String status = dlgIntent.getStringExtra("status");
                String msg = dlgIntent.getStringExtra("msg");
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().quietTimeMap.put(imei, new ArrayList<QuietTime>(quietTimes));
                    if (TextUtils.isEmpty(msg)) {
                        msg = dlgContext.getString(R.string.setting_success);
                    }
                    view.notifyToast(msg);
                    view.notifyUmengClickEvent();
                }
                else if (Utils.isNotOnLine(status)) {
                    String hint = String.format(dlgContext.getString(R.string.not_online), wearer.getWearerName());
                    view.notifyToast(hint);
                } else if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            }
            else if (action.equals("com.teldalia.kt.babyband.quiettimequery") || action.equals("com.teldalia.kt.babyband.quiettimepush")) {
                view.notifyDismissDialog();

                String msg = dlgIntent.getStringExtra("msg");
                String status = dlgIntent.getStringExtra("status");

                Gson gson = new Gson();
                try {
                    if ("0".equals(status)) {
                        // msg is a JSON array of per-device entries. Only the entry whose imei
                        // matches replaces quietTimes, even in edit mode. This path does not write
                        // the cache.
                        JSONArray array = new JSONArray(msg);
                        for (int i = 0; i < array.length(); i++) {
                            QuietTimeQueryResponseData quietTime = gson.fromJson(array.getJSONObject(i)
                                            .toString(),
                                    QuietTimeQueryResponseData.class);

                            if (quietTime.imei.equals(imei)) {
                                quietTimes = quietTime.mrs;
                                updateQuietTimeList();
                                break;
                            }
                        }
                        // The Edit label is set only outside edit mode, so a reply during editing
                        // does not replace the Save label.
                        if (quietTimes != null && quietTimes.size() > 0 && !editMode) {
                            view.updateRightViewText(dlgContext.getString(R.string.btn_edit));
                            view.notifyRightViewTextVisible(View.VISIBLE);
                        }
                    } else {
                        view.notifyToast(msg);
                    }
                } catch (Exception e) {
                }
            }
        }
    };
}
