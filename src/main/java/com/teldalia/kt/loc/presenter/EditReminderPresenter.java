/*
 * Creates or edits a reminder for the current wearer: a text, up to four times and a set of
 * weekdays. loadIntent must run before loadHobbyData, which uses type ("addNew" or "edit") and,
 * for edits, the stored times and week flags to fill the view. addTime, removeTime and the week
 * dialog then change timeList and weekMap, and submitHobby encodes them and sends them with
 * SocketManager.addHobbySetPkg. The receiver registered in the constructor handles the x2hobbyset
 * reply and, on success, finishes the screen with a code chosen by type and hobbyChanged.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IEditReminderView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑提醒
 */
public class EditReminderPresenter {

    private String type;// "addNew":新增, "edit":修改
    private Context context;
    private IEditReminderView view;
    private String dataId;
    public String[] weekNames; //星期列表
    /**
     * Keyed by localized weekday name, with 1 for a selected day and 0 otherwise; weekNames fixes
     * the order used to encode it.
     */
    public Map<String, Integer> weekMap = new HashMap();//星期集合
    private String habit;
    private String remindTime;
    private String weekType;
    private Wearer wearer;
    /**
     * Times are held as "HH:mm"; the sent format drops the colon and joins them with "-".
     */
    private List<String> timeList = new ArrayList<String>();//时间集合
    private Intent intent;
    /**
     * Chooses between the two edit variants: false sends type "1" and finishes with 1002, true
     * sends "2" and finishes with 1003.
     */
    private boolean hobbyChanged = false;
    private int enable = 0;
    private String errorMsg;
    private String pendingText;
    private int pendingCount = 0;
    /**
     * Built by submitHobby and reset to "" after each send, so a repeated submit starts from empty
     * strings.
     */
    private String timeStr = "";
    private String weekStr = "";

    private String sendType = null;

    public EditReminderPresenter(Context context, IEditReminderView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    public String getType() {
        return type;
    }

    public void loadIntent(Intent intent) {
        // The data_* extras only matter for "edit"; for "addNew" they stay null or 0.
        this.intent = intent;
        type = intent.getStringExtra("type");
        dataId = intent.getStringExtra("data_id");
        enable = intent.getIntExtra("data_enable", 0); // edit
        habit = intent.getStringExtra("data_habit"); // edit
        remindTime = intent.getStringExtra("data_remind_time"); // edit
        weekType = intent.getStringExtra("data_week_type"); // edit
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.x2hobbyset");

        context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores msg in errorMsg. An offline status uses not_online with the wearer's name
            // when there is a current wearer, and otherwise the raw msg. Any other failure with an
            // empty msg shows nothing.
            if (intent.getAction().equals("com.teldalia.kt.babyband.x2hobbyset")) {//新增或修改，x2hobbyset
                view.notifyDismissDialog();

                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                errorMsg = intent.getStringExtra("msg");
                if ("0".equals(status)) {//成功
                    notifyResult();
                } else if (Utils.isNotOnLine(status)) {
                    String content = msg;
                    if (LoveSdk.getLoveSdk().getCurrentWearer() != null)
                        content = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().getCurrentWearer().getWearerName());
                    view.notifyToast(content);
                } else if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }

            }
        }
    };


    //初始化携带数据
    public void loadHobbyData() {
        this.wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        weekMap = new HashMap<String, Integer>();
        weekMap.clear();
        weekNames = context.getResources().getStringArray(R.array.week_text2);//星期默认值text

        // A new reminder starts with all seven days set to 1, and the view always gets the
        // localert_everyday text.
        if (type.equals("addNew")) {//新增数据
            // 设置所有的天
            for (int i = 0; i < 7; i++) {//初始-默认星期
                weekMap.put(weekNames[i], 1);
            }
            String week = "";
            for (int i = 0; i < weekMap.size(); i++) {
                if (weekMap.get(weekNames[i]).intValue() == 1) {
                    if (week != "") {
                        week = week + "、" + weekNames[i];
                    } else {
                        week += weekNames[i];
                    }
                }
            }

            view.updateHobbyWeekTime(context.getString(R.string.localert_everyday));
        } else if (type.equals("edit")) {// 初始化记录的内容
            view.updateRemindTitle(habit);

            // A stored value such as "0800-1930" splits into "0800" and "1930", and inserting ':'
            // at index 2 gives "08:00" and "19:30"; each piece needs at least two characters.
            String[] temp = remindTime.split("-");
            timeList.clear();
            for (int i = 0; i < temp.length; i++) {
                StringBuffer sb = new StringBuffer(temp[i]);
                sb.insert(2, ":");
                timeList.add(sb.toString());
            }

            view.addNewHobbyTime(timeList);
            List<Integer> day = new ArrayList<Integer>();
            // weekType is read as seven digits, one per day in weekNames order, so "1010100"
            // selects days 0, 2 and 4. A parse failure is printed and stops further digits, which
            // leaves day with fewer than seven entries.
            try {
                day.add(Integer.parseInt(weekType.substring(0, 1)));
                day.add(Integer.parseInt(weekType.substring(1, 2)));
                day.add(Integer.parseInt(weekType.substring(2, 3)));
                day.add(Integer.parseInt(weekType.substring(3, 4)));
                day.add(Integer.parseInt(weekType.substring(4, 5)));
                day.add(Integer.parseInt(weekType.substring(5, 6)));
                day.add(Integer.parseInt(weekType.substring(6, 7)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < 7; i++) {
                weekMap.put(weekNames[i], day.get(i));
            }
            // Joins the selected day names with "、", so days 0 and 2 give weekNames[0] + "、" +
            // weekNames[2]; "1111111" shows "每天" instead.
            String week = "";
            for (int i = 0; i < weekMap.size(); i++) {
                if (weekMap.get(weekNames[i]).intValue() == 1) {
                    if (week != "") {
                        week = week + "、" + weekNames[i];
                    } else {
                        week += weekNames[i];
                    }
                }
            }
            if (weekType.equals("1111111"))// 设置为everyday
            {
                view.updateHobbyWeekTime("每天");
            } else {
                view.updateHobbyWeekTime(week);
            }
        }
    }

    //通知编辑的结果
    private void notifyResult() {
        // Result codes: 1001 for a new reminder, 1002 for an edit without hobbyChanged, 1003 for
        // an edit with it.
        if (type.equals("addNew")) { // 新增
            view.notifyFinish(1001);
        } else if (type.equals("edit") && !hobbyChanged) {
            view.notifyFinish(1002);
        } else if (type.equals("edit") && hobbyChanged) {
            view.notifyFinish(1003);
        }
    }

    public void submitHobby(String text) {
        // Checks run in order (network, text, at least one time, week data), and the first failure
        // shows a toast and returns.
        if (!SocketUtils.hasNetwork(context)) {//无网络
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        if (TextUtils.isEmpty(text)) {
            view.notifyToast(context.getString(R.string.send_hobby_content_faild));//请输入提醒内容
            return;
        }

        if (timeList.size() == 0) {
            view.notifyToast(context.getString(R.string.send_hobby_time_faild));//请设置提醒时间
            return;
        }

        if (weekMap.size() == 0 || weekNames.length == 0) {
            view.notifyToast(context.getString(R.string.send_hobby_week_faild));//请设置提醒星期
            return;
        }

        // 拼接时间，发送数据
        for (int i = 0; i < timeList.size(); i++) {
            String line = timeList.get(i);
            String time = line.replace(":", "");
            if (timeStr != "") {
                timeStr = timeStr + "-" + time.trim().toString();
            } else {
                timeStr += time.trim().toString();
            }

        }
        // One digit per weekNames entry in order; with every day selected this gives "1111111".
        for (int i = 0; i < weekMap.size(); i++) {
            int value = weekMap.get(weekNames[i]).intValue();
            weekStr = weekStr + String.valueOf(value);
        }

        if (type.equals("addNew")) { //新增
            sendType = "0";
        } else if (type.equals("edit")) {
            sendType = "1"; //修改
        }

        // A new reminder is sent as "0" with enable forced to 1 and an empty id; edits send the
        // stored enable and dataId.
        if (type.equals("addNew")) {
            sendType = "0";
            SocketManager.addHobbySetPkg(wearer.imei, sendType, text, 1, timeStr.trim().toString(), weekStr, ""); // enable, 1
        } else if (type.equals("edit") && !hobbyChanged) {
            sendType = "1";
            SocketManager.addHobbySetPkg(wearer.imei, sendType, text, enable, timeStr.trim().toString(), weekStr, dataId);
        } else if (type.equals("edit") && hobbyChanged) {
            sendType = "2";
            SocketManager.addHobbySetPkg(wearer.imei, sendType, text, enable, timeStr.trim().toString(), weekStr, dataId);
        }

        // The dialog stays up until the receiver dismisses it on the reply.
        view.notifyShowDialog(context.getString(R.string.setting));

        timeStr = "";
        weekStr = "";
    }

    //显示星期对话框
    public void showWeekDialog() {
        view.notifyMyDialog(weekMap, weekNames);//发送带有星期选中信息的
    }

    //设置星期标志
    public void setHobbyChanged(boolean flag) {
        hobbyChanged = flag;
    }

    /**
     * 增加提醒时段
     */
    public void addTime() {
        // When four times already exist, a toast is shown instead of the picker.
        if (timeList.size() != 4) { // 不能超过限制条数
            showTimePicker();
        } else {
            view.notifyToast("已达到设置时段上限!"); // 限制新增条数
            return;
        }
    }

    /**
     * 显示时间选择对话框，默认 08:00
     */
    @SuppressLint("InlinedApi")
    private void showTimePicker() {
        // The picker always opens at 08:00: "0800" gives hour 8 and minute 0.
        String mytime = "0800";
        int hour = 0;
        int minuter = 0;
        if (mytime.equals("") || mytime.length() != 4) {
        } else {
            String h = mytime.substring(0, 2);
            hour = Integer.parseInt(h);
            String m = mytime.substring(2, 4);
            minuter = Integer.parseInt(m);
        }
        view.notifyHobbyTimePickerDialog(timeList, hour, minuter);//时间选择对话框
        return;
    }


    public void removeTime(int position) {
        // Removes by index and redraws the whole list; position must be in range.
        timeList.remove(position);
        view.addNewHobbyTime(timeList);
    }

    public void release() {
        // Must be called to unregister the receiver; afterwards view and context are null.
        context.unregisterReceiver(receiver);
        intent = null;
        context = null;
        view = null;
    }
}
