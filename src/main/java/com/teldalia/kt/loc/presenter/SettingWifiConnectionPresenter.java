package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISettingWifiConnectionView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

/**
 * Sends the Wi-Fi name and password the current watch should join (M_SET_WIFI) and reports the
 * wificonnectset reply. The last network sent successfully is kept per watch and shown again;
 * without one the phone's own network name is offered.
 */
public class SettingWifiConnectionPresenter {
    private Context context;
    private ISettingWifiConnectionView view;
    private Wearer wearer;
    private boolean passwordVisible = false;
    private String wifiName, wifiPassword;

    public SettingWifiConnectionPresenter(Context context, ISettingWifiConnectionView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.wificonnectset");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    public void init() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        String name = null, pass = null;
        if (wearer != null) {
            name = Utils.getStringSharedPreferences(context, "key_wifi_name" + wearer.imei, SocketManager.loginMethod);
            pass = Utils.getStringSharedPreferences(context, "key_wifi_pass" + wearer.imei, SocketManager.loginMethod);
        }
        if (TextUtils.isEmpty(name)) {
            name = phoneWifiName();
        }
        view.updateConnectedIvBackground(R.drawable.ic_wifi_connected);
        if (!TextUtils.isEmpty(name)) view.updateWifiName(name);
        if (!TextUtils.isEmpty(pass)) view.updateWifiPassword(pass);
        view.notifyInfoVisible(passwordVisible);
    }

    /** The SSID the phone is connected to, without its quotes; null when unknown. */
    private String phoneWifiName() {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            if (ssid == null || ssid.contains("<unknown ssid>")) return null;
            return ssid.replace("\"", "");
        } catch (Exception e) {
            return null;
        }
    }

    public void switchPasswordVisible() {
        passwordVisible = !passwordVisible;
        view.notifyInfoVisible(passwordVisible);
    }

    public void saveWifi(String name, String password) {
        if (wearer == null) return;
        if (TextUtils.isEmpty(name)) {
            view.notifyToast(context.getString(R.string.wifi_connect_hint1));
            return;
        }
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        wifiName = name;
        wifiPassword = password;
        view.notifyUmengClickEvent();
        view.notifyShowDialog(context.getString(R.string.is_sending));
        SocketManager.addWifiConnectSetPkg(wearer.imei, name, password);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (view == null) return;
            view.notifyDismissDialog();
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");
            if ("0".equals(status)) {
                Utils.setSharedPreferencesAll(ctx, new String[]{wifiName, wifiPassword},
                        new String[]{"key_wifi_name" + wearer.imei, "key_wifi_pass" + wearer.imei}, SocketManager.loginMethod);
                view.notifyToast(TextUtils.isEmpty(msg) ? ctx.getString(R.string.setting_success) : msg);
                view.notifyToBack();
            } else if (Utils.isNotOnLine(status)) {
                view.notifyToast(String.format(ctx.getString(R.string.not_online), wearer.getWearerName()));
            } else {
                view.notifyToast(TextUtils.isEmpty(msg) ? ctx.getString(R.string.operation_faild) : msg);
            }
        }
    };

    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }
}
