/*
 * Manages whether a device may receive SMS and shows the SMS records stored locally for it.
 * loadFromIntent must run first: it picks imei, shows the cached switch state from
 * LoveSdk.smsReceiveSwitches, requests the current state and loads the records. sendSmsSwitch
 * changes smsSwitch before the device replies. The receiver writes that value to the cache on
 * success, re-reads the cache after a status query, and reloads the records on a message push.
 * release unregisters the receiver and detaches context and view.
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
import com.teldalia.kt.loc.data.PhoneBillBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.ISettingSMSReceiveView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class SettingSMSReceivePresenter {

    private ISettingSMSReceiveView view;
    private Context context;
    private String imei;
    /**
     * Used so the offline toast appears only while this activity is on top.
     */
    private String activityName;

    /**
     * Stays 0 when the cache has no entry for imei.
     */
    int smsSwitch = 0;

    public SettingSMSReceivePresenter(Context context, ISettingSMSReceiveView view, String activityName) {
        this.context = context;
        this.view = view;
        this.activityName = activityName;
        registerReceiver();
    }

    /**
     * 初始化数据
     */
    public void loadFromIntent(Intent intent) {
        // An "imei" extra in the intent takes priority over the current wearer.
        if (intent.getExtras() != null && intent.getExtras().containsKey("imei")) {
            this.imei = intent.getStringExtra("imei");
        } else if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
            this.imei = LoveSdk.getLoveSdk().getCurrentWearer().imei;
        }
        // With no imei found, nothing is shown or requested.
        if (imei != null) {
            if (LoveSdk.getLoveSdk().smsReceiveSwitches.get(imei) != null) {
                this.smsSwitch = LoveSdk.getLoveSdk().smsReceiveSwitches.get(imei);
            }
            // 刷新UI
            view.updateBtnStatus(this.smsSwitch);
            // 更新状态
            requestTSetStatus();
            // 加载通话记录
            refreshBillList();

        }
    }

    /**
     * 集中注册广播
     */
    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.teldalia.kt.babyband.rsmsset");
        mFilter.addAction("com.teldalia.kt.babyband.rsmspush");
        mFilter.addAction("com.teldalia.kt.babyband.tsetquery");
        mFilter.addAction("com.teldalia.kt.babyband.msmspush");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, mFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * 刷新通话记录
     */
    private void refreshBillList() {
        // The list is pushed only when the database returns one and a view is still attached.
        List<PhoneBillBean> bills = LoveAroundDataBase.getInstance(context.getApplicationContext()).queryPhoneBillsWithNumber(imei);
        if (bills != null && view != null) {
            view.updateData(bills);
        }
    }

    // 请求开关状态
    private void requestTSetStatus() {
        try {
            // Type 1 status query. The reply is handled under tsetquery, which reads the switch
            // from smsReceiveSwitches rather than from the broadcast.
            JSONObject object = new JSONObject();
            object.put("imei", imei);
            object.put("type", 1);
            SocketManager.addTSetsGetPkg(object.toString(), imei);
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * 短信接收权限开关
     */
    public void sendSmsSwitch(int isOpened) {

        try {

            if (!SocketUtils.hasNetwork(context)) {
                view.notifyToast(context.getString(R.string.err_network));
                return;
            }

            // Stored before the request and before the device confirms, and also when imei is null
            // and nothing is sent.
            this.smsSwitch = isOpened;

            if (imei != null) {
                JSONObject object = new JSONObject();
                object.put("imei", imei);
                object.put("r", isOpened);
                SocketManager.addRSMSSetPkg(object.toString());
                view.notifyShowDialog(context.getString(R.string.is_loading));
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * 清空短信记录
     */
    public void clearRecords() {
        // Deletion goes to the database for this imei, then the list is reloaded.
        LoveAroundDataBase.getInstance(context.getApplicationContext()).deleteType2PhoneBills(imei, null);
        refreshBillList();
    }

    /**
     * 删除短信记录
     */
    public void deleteRecords(List<String> selectIds) {
        if (selectIds == null || selectIds.size() < 1) {return;}
        String sql = "";
        // IDs are joined with commas and the trailing comma is cut: ["3","7"] gives "3,7," and
        // then "3,7". The early return means the string is never empty here.
        for (int i =0;i<selectIds.size();i++){
            sql += selectIds.get(i)+",";
        }
        sql = sql.substring(0,sql.length()-1);
        LoveAroundDataBase.getInstance(context.getApplicationContext()).deletePhoneBillsByIds(sql, null);
        refreshBillList();
    }

    public int getSmsSwitch() {
        return smsSwitch;
    }

    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * 广播接收者
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent intent) {
            final String action = intent.getAction();
            final String status = intent.getStringExtra("status");
            final String msg = intent.getStringExtra("msg");
            if ("com.teldalia.kt.babyband.rsmsset".equals(action)) {
                view.notifyDismissDialog();

                // On success, the value chosen in sendSmsSwitch is cached, and the state is
                // queried again from the device.
                if (status.equals("0")) {

                    view.notifyToast(msg);
                    LoveSdk.getLoveSdk().smsReceiveSwitches.put(imei, smsSwitch);
                    requestTSetStatus();
                } else if (Utils.isNotOnLine(status)) {
                    if (ActivityTaskUtil.isTopActivity(_context, activityName)) {
                        String hint = String.format(_context.getString(R.string.not_online),
                                LoveSdk.getLoveSdk().getCurrentWearer()!=null?LoveSdk.getLoveSdk().getCurrentWearer().getWearerName() : "");
                        view.notifyToast(hint);
                    }
                } else if ("1".equals(status)) {
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    } else {
                        view.notifyToast(_context.getString(R.string.operation_faild));
                    }
                }
            } else if ("com.teldalia.kt.babyband.rsmspush".equals(action)) { // 设备端推送
                requestTSetStatus();
            } else if ("com.teldalia.kt.babyband.tsetquery".equals(action)) {
                // The button updates only when the cache holds a value for this imei. Otherwise
                // the current display is kept.
                if ("0".equals(status) && imei != null && LoveSdk.getLoveSdk().smsReceiveSwitches != null && LoveSdk.getLoveSdk().smsReceiveSwitches.size() > 0 && LoveSdk.getLoveSdk().smsReceiveSwitches.get(imei) != null) {
                    smsSwitch = LoveSdk.getLoveSdk().smsReceiveSwitches.get(imei);
                    view.updateBtnStatus(smsSwitch);
                }
            } else if ("com.teldalia.kt.babyband.msmspush".equals(action)) { // 刷新界面
                // A message push reloads the records from the database.
                refreshBillList();
            }

        }
    };
}
