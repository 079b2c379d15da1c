package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.presenter.NewLocAlertPresenter;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * School safety: the home place of the current watch, its address (where the watch is now for a
 * new home) and the home Wi-Fi picked on NewLocAlertSetHomeWiFiActivity. Saving looks the address
 * up with the map search (as AmendAMapActivity's search does) and sends a new place
 * (C_LOCATION_INFO) or the changed one (U_LOCATION_INFO) at the position found, then closes the
 * screen; with no match nothing is sent. NewLocAlertSetSchoolActivity does the same for the school.
 */
public class NewLocAlertSetHomeActivity extends CustomTitleBarActivity implements GeocodeSearch.OnGeocodeSearchListener {
    private static final int REQUEST_WIFI = 1;
    /** The radius of a new place, in metres. */
    private static final int RADIUS = 200;
    private EditText addressEdit;
    private TextView wifiText;
    protected Wearer wearer;
    /** The place being edited, or null for a new one. */
    private NewLocalertData place;
    private String wifiMac, wifiName;

    protected int layoutId() {
        return R.layout.activity_new_localert_set_home_info;
    }

    protected int type() {
        return NewLocAlertPresenter.TYPE_HOME;
    }

    protected int titleId() {
        return R.string.new_localert_title_set_homeaddress;
    }

    /** The place this screen edits, from the cache. */
    protected NewLocalertData findPlace(List<NewLocalertData> places) {
        if (places != null) {
            for (NewLocalertData p : places) {
                if (p.type == type()) return p;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        setTitle(titleId());
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText(com.teldalia.kt.R.string.btn_complete);
        rightViewText.setOnClickListener(this);
        addressEdit = (EditText) findViewById(R.id.new_localert_set_address);
        wifiText = (TextView) findViewById(R.id.new_localert_set_wifi);
        if (wifiText != null) wifiText.setOnClickListener(this);
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        place = wearer == null ? null : findPlace(LoveSdk.getLoveSdk().L.get(wearer.imei));
        if (place != null) {
            wifiMac = place.wifiMac;
            wifiName = place.wifiName;
            addressEdit.setText(place.address);
        } else {
            TrackerLeastData last = wearer == null ? null : LoveSdk.getLoveSdk().wearerLocations.get(wearer.imei);
            if (last != null && last.loc != null && last.loc.isHasData()) {
                addressEdit.setText(last.loc.address);
            }
        }
        showWifi();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.newlocalertset");
        filter.addAction("com.teldalia.kt.babyband.newlocalertupdate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    private void showWifi() {
        if (wifiText != null) {
            wifiText.setText(TextUtils.isEmpty(wifiName) ? getString(R.string.new_localert_set_wifi_name_hint) : wifiName);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_localert_set_wifi) {
            Intent intent = new Intent(this, NewLocAlertSetHomeWiFiActivity.class);
            intent.putExtra("mac", wifiMac);
            intent.putExtra("ssid", wifiName);
            startActivityForResult(intent, REQUEST_WIFI);
        } else if (id == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            save();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI && resultCode == RESULT_OK && data != null) {
            wifiMac = data.getStringExtra("mac");
            wifiName = data.getStringExtra("ssid");
            showWifi();
        }
    }

    private void save() {
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, getString(R.string.location_addresshint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (wearer == null) {
            Toast.makeText(this, getString(R.string.history_no_locaddress), Toast.LENGTH_SHORT).show();
            return;
        }
        GeocodeSearch search = new GeocodeSearch(this);
        search.setOnGeocodeSearchListener(this);
        search.getFromLocationNameAsyn(new GeocodeQuery(address, ""));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        List<GeocodeAddress> found = rCode == 1000 && result != null ? result.getGeocodeAddressList() : null;
        if (found == null || found.isEmpty()) {
            Toast.makeText(this, getString(R.string.search_null), Toast.LENGTH_SHORT).show();
            return;
        }
        String address = result.getGeocodeQuery().getLocationName();
        double lat = found.get(0).getLatLonPoint().getLatitude();
        double lng = found.get(0).getLatLonPoint().getLongitude();
        Gson gson = new Gson();
        NewLocalertData p = place == null ? new NewLocalertData() : gson.fromJson(gson.toJson(place), NewLocalertData.class);
        if (place == null) {
            p.imei = wearer.imei;
            p.type = type();
            p.name = getString(type() == NewLocAlertPresenter.TYPE_HOME ? R.string.localert_home : R.string.localert_school);
            p.radius = RADIUS;
            p.enabled = 1;
        }
        p.address = address;
        p.lat = lat;
        p.lng = lng;
        p.wifiMac = wifiMac;
        p.wifiName = wifiName;
        List<NewLocalertData> list = new ArrayList<NewLocalertData>();
        list.add(p);
        showProgressDlg(getString(R.string.is_sending));
        if (place == null) {
            SocketManager.addNewLocAlertSetPkg(list);
        } else {
            SocketManager.addNewLocAlertUpdatePkg(list);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDlg();
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                Toast.makeText(context, getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
                SocketManager.addNewLocAlertQueryPkg();
                finish();
            } else {
                String msg = intent.getStringExtra("msg");
                Toast.makeText(context, Utils.isNotOnLine(status) && wearer != null
                        ? String.format(getString(R.string.not_online), wearer.getWearerName())
                        : TextUtils.isEmpty(msg) ? getString(R.string.operation_faild) : msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
