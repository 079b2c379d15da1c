/*
 * Edits the phone call time limit held in the current wearer's X2SettingData. loadSettings takes a
 * clone of the cached settings, and selectType records which option the user picked. saveCallTime
 * writes phone_call_time into the clone and sends the whole settings JSON through SocketManager.
 * The x2settingset reply receiver copies the clone back into LoveSdk's map only on status "0", so
 * a refused change leaves the cache untouched. loadSettings must run before saveCallTime,
 * showCurrentLimit or any reply, since they read settings and wearer.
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
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.inf.ICallTimeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

public class CallTimePresenter {
    public static final int HALF_HOUR_TYPE = 2;
    public static final int HOUR_TYPE = 3;
    public static final int CUSTOM_TYPE = 1;
    public static final int UNLIMITED_TYPE = 4;
    private Context context;
    private ICallTimeView view;
    /**
     * Starts as HALF_HOUR_TYPE from the constructor until selectType changes it.
     */
    private int selectedType;
    private Wearer wearer;
    private X2SettingData settings;
    private int selectedLimit;
    /**
     * Values written to phone_call_time: 60 for HALF_HOUR_TYPE, 120 for HOUR_TYPE and -1 for
     * UNLIMITED_TYPE. showCurrentLimit recognises these same three values.
     */
    private final int shortLimitSeconds = 60;
    private final int longLimitSeconds = 120;
    private final int unlimitedValue = -1;


    public CallTimePresenter(Context context, ICallTimeView view) {
        this.context = context;
        this.view = view;
        this.selectedType = 2;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.x2settingset");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Uses clone() of the cached entry. If no entry exists or cloning throws, settings is left
     * null and a fresh object carrying the wearer's imei, when there is a wearer, is used.
     */
    public void loadSettings() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            try {
                settings = (X2SettingData) LoveSdk.getLoveSdk().x2SettingMap.get(wearer.imei).clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (settings == null) {
            settings = new X2SettingData();
            settings.imei = wearer != null ? wearer.imei : null;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.x2settingset")) {
                // The sending dialog is dismissed on every reply status.
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    msg = TextUtils.isEmpty(msg) ? context.getString(R.string.setting_success) : msg;
                    view.notifyToast(msg);
                    // On success only, the edited clone replaces the cached entry under the
                    // wearer's imei, then the view closes.
                    LoveSdk.getLoveSdk().x2SettingMap.put(wearer.imei, settings);
                    view.notifyToBack();
                } else {
                    // The offline message uses currentWearer's name when one exists; otherwise the
                    // unformatted not_online string is shown.
                    if (Utils.isNotOnLine(status)) {
                        msg = context.getString(R.string.not_online);
                        if (LoveSdk.getLoveSdk().currentWearer != null) {
                            msg = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().currentWearer.getWearerName());
                        }
                        view.notifyToast(msg);
                    } else {
                        msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            view.notifyToast(msg);
                        }
                    }
                }
            }
        }
    };

    /**
     * customLimit is read only for CUSTOM_TYPE. A null or empty value shows custom_time_error and
     * sends nothing.
     */
    public void saveCallTime(String customLimit) {
        if (selectedType == CUSTOM_TYPE) {//限定时间
            if (customLimit == null || customLimit.equals("")) {
                view.notifyToast(context.getString(R.string.custom_time_error));
                return;
            } else {
                // Stored as the parsed integer with no unit conversion; the text must parse as an
                // int.
                settings.phone_call_time = Integer.parseInt(customLimit);
            }
        } else if (selectedType == HALF_HOUR_TYPE) {//30分钟
            settings.phone_call_time = shortLimitSeconds;
        } else if (selectedType == HOUR_TYPE) {//1小时
            settings.phone_call_time = longLimitSeconds;
        } else if (selectedType == UNLIMITED_TYPE) {//不限
            settings.phone_call_time = unlimitedValue;
        }
        view.notifyShowDialog(context.getString(R.string.is_sending));
        // The complete settings object is sent, not just the call time, so any other fields in the
        // clone go out too.
        SocketManager.addX2SettingSetPkg(settings.getJSONData());
    }

    /**
     * An unrecognised type leaves selectedType as it was.
     */
    public void selectType(int type) {
        if (type == CUSTOM_TYPE) {
            selectedType = CUSTOM_TYPE;
        } else if (type == HALF_HOUR_TYPE) {
            selectedType = HALF_HOUR_TYPE;
            selectedLimit = shortLimitSeconds;
        } else if (type == HOUR_TYPE) {
            selectedType = HOUR_TYPE;
            selectedLimit = longLimitSeconds;
        } else if (type == UNLIMITED_TYPE) {
            selectedType = UNLIMITED_TYPE;
            selectedLimit = unlimitedValue;
        }
    }

    /**
     * Maps the stored value to the view's own codes, not the *_TYPE constants: 60 gives 1, 120
     * gives 2 and -1 gives 3. Anything else gives 4 with the number as text, for example 90
     * becomes (4, "90").
     */
    public void showCurrentLimit() {
        if (settings.phone_call_time == 60) {
            view.updateCallTimeLimit(1, "");
        } else if (settings.phone_call_time == 120) {
            view.updateCallTimeLimit(2, "");
        } else if (settings.phone_call_time == -1) {
            view.updateCallTimeLimit(3, "");
        } else {
            view.updateCallTimeLimit(4, String.valueOf(settings.phone_call_time));
        }
    }

    public void release() {
        context.unregisterReceiver(receiver);
        this.context = null;
        this.view = null;
    }
}
