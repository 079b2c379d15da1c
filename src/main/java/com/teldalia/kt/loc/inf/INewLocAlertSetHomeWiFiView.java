package com.teldalia.kt.loc.inf;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

/**
 * Home Wi-Fi picker for school safety. updateWifiAdapterDataChanged returns the row of the saved
 * network (-1 if not bound yet); notifyWifiUI takes three View visibilities.
 */
public interface INewLocAlertSetHomeWiFiView {
    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void updateAdaptersSelectState(boolean initShowState, boolean isShowState, int index);

    void notifyToBack();

    void notifyBtnWiFiOn();

    void notifySavaWiFiData(String mac, String name);

    int updateWifiAdapterDataChanged(List<ScanResult> results, String oldMac, String oldSSID, WifiInfo wifiInfo);

    void notifyWifiUI(int wifiHintVisible, int wifiListVisible, int rightViewTextVisible);
}
