package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teldalia.kt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down of the Wi-Fi networks the phone sees (the one it is connected to first). Picking one
 * hands its name to OnItemClick; the phone cannot read a network's password, so that comes empty.
 * The list is read each time the popup opens.
 */
public class WifiListPopupWindow extends PopupWindow {

    public interface OnItemClick {
        void onItemClick(String wifiName, String password);
    }

    private final Context context;
    private final ArrayAdapter<String> adapter;

    public WifiListPopupWindow(Context context, final OnItemClick onItemClick) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_wifi_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context.getApplicationContext();
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        adapter = new ArrayAdapter<String>(context, R.layout.layout_simple_text, new ArrayList<String>());
        ListView list = (ListView) getContentView().findViewById(R.id.wifi_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onItemClick != null) {
                    onItemClick.onItemClick(adapter.getItem(position), "");
                }
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        adapter.clear();
        adapter.addAll(networkNames());
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private List<String> networkNames() {
        List<String> names = new ArrayList<String>();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return names;
        }
        try {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                addName(names, info.getSSID());
            }
            List<ScanResult> scans = wifi.getScanResults();
            if (scans != null) {
                for (ScanResult r : scans) {
                    addName(names, r.SSID);
                }
            }
        } catch (SecurityException e) {
            // no location permission: only what was added so far
        }
        return names;
    }

    private static void addName(List<String> names, String ssid) {
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if (!TextUtils.isEmpty(ssid) && !"<unknown ssid>".equals(ssid) && !names.contains(ssid)) {
            names.add(ssid);
        }
    }
}
