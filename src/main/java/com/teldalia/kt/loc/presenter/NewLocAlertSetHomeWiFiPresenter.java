package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.INewLocAlertSetHomeWiFiView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the networks the phone sees so the user can mark the home Wi-Fi. The saved network comes
 * in the extras "mac" and "ssid"; the chosen one goes back through notifySavaWiFiData. The list is
 * filled once, from the first non-empty scan (the screen's adapter appends on every fill).
 */
public class NewLocAlertSetHomeWiFiPresenter {
    private Context context;
    private INewLocAlertSetHomeWiFiView view;
    private WifiManager wifiManager;
    private String oldMac, oldSSID;
    /** Rows as the screen lists them: scan results with a BSSID and an SSID. */
    private List<ScanResult> wifiList = new ArrayList<ScanResult>();
    private boolean listed = false;
    /** -2 until the user taps a row (the saved network stands), -1 when nothing is chosen. */
    private int selectedIndex = -2;

    public NewLocAlertSetHomeWiFiPresenter(Context context, INewLocAlertSetHomeWiFiView view) {
        this.context = context;
        this.view = view;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // System broadcasts, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void initData(Bundle extras) {
        if (extras != null) {
            oldMac = extras.getString("mac");
            oldSSID = extras.getString("ssid");
        }
        refreshWifi();
    }

    private void refreshWifi() {
        if (view == null) return;
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            view.notifyWifiUI(View.VISIBLE, View.GONE, View.GONE);
            return;
        }
        view.notifyBtnWiFiOn();
        view.notifyWifiUI(View.GONE, View.VISIBLE, View.VISIBLE);
        if (listed) return;
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null || results.isEmpty()) {
            wifiManager.startScan();
            return;
        }
        listed = true;
        wifiList.clear();
        for (ScanResult r : results) {
            if (!TextUtils.isEmpty(r.BSSID) && !TextUtils.isEmpty(r.SSID)) wifiList.add(r);
        }
        view.updateWifiAdapterDataChanged(results, oldMac, oldSSID, wifiManager.getConnectionInfo());
    }

    /**
     * Tapping the checked row clears it; any other row becomes the choice. initIndex is the row of
     * the saved network, checked until the first tap.
     */
    public void selectWifi(int position, int initIndex) {
        if (selectedIndex == -2) selectedIndex = initIndex;
        if (position == selectedIndex) {
            selectedIndex = -1;
            view.updateAdaptersSelectState(true, false, position);
        } else {
            selectedIndex = position;
            view.updateAdaptersSelectState(true, true, position);
        }
    }

    public void save() {
        if (selectedIndex == -2 && !TextUtils.isEmpty(oldMac)) {
            view.notifySavaWiFiData(oldMac, oldSSID);
        } else if (selectedIndex >= 0 && selectedIndex < wifiList.size()) {
            ScanResult r = wifiList.get(selectedIndex);
            view.notifySavaWiFiData(r.BSSID, r.SSID);
        } else {
            view.notifyToast(context.getString(R.string.new_localert_set_homewifi_hint));
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            refreshWifi();
        }
    };

    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }
}
