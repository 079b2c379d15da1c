package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Where the current child is: the watch's last reported position on the map, with its address and
 * the time of the report. "Locate now" sends the watch the cxwz command; the pin moves when the
 * position push (TLD) arrives. When the watch placed itself by Wi-Fi (the report lists Wi-Fi
 * networks), the position can be corrected on AmendAMapActivity. Opened with the extras
 * "latitude", "longitude", "address" and "name" (a notice's position) it shows that point only.
 */
public class LocationAMapActivity extends CustomTitleBarActivity {
    private static final int REQUEST_AMEND = 1;
    protected MapView mapView;
    protected AMap aMap;
    private Marker marker;
    private TextView addressText;
    private TextView timeText;
    private View amendButton;
    private Wearer wearer;
    private String time = "";

    /** The layout of this map variant. */
    protected int layoutId() {
        return R.layout.layout_location;
    }

    /** The history screen of this map variant. */
    protected Class<?> historyScreen() {
        return HistoryLocationActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        setTitle(R.string.function_loc);
        mapView = (MapView) findViewById(R.id.location_mapview);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        addressText = (TextView) findViewById(R.id.location_address);
        timeText = (TextView) findViewById(R.id.location_time);
        amendButton = findViewById(R.id.location_amend);
        amendButton.setOnClickListener(this);
        findViewById(R.id.location_now).setOnClickListener(this);
        findViewById(R.id.btn_historylocation).setOnClickListener(this);
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();

        Intent intent = getIntent();
        if (intent.hasExtra("latitude")) {
            // a notice's position: no watch actions
            findViewById(R.id.location_now).setVisibility(View.GONE);
            findViewById(R.id.btn_historylocation).setVisibility(View.GONE);
            amendButton.setVisibility(View.GONE);
            if (intent.getStringExtra("name") != null) setTitle(intent.getStringExtra("name"));
            showPosition(new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0)),
                    intent.getStringExtra("address"));
            return;
        }
        if (wearer != null) setTitle(wearer.getWearerName());
        showLastPosition();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.trackerldpush");
        filter.addAction("com.teldalia.kt.babyband.trackerldget");
        filter.addAction("com.teldalia.kt.babyband.wearerparaset");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /** The last report of the current watch, if it has a position. */
    private void showLastPosition() {
        TrackerLeastData last = wearer == null ? null : LoveSdk.getLoveSdk().wearerLocations.get(wearer.imei);
        if (last != null && last.time != null) time = last.time;
        if (last == null || last.loc == null || !last.loc.isHasData()) {
            addressText.setText(R.string.history_no_locaddress);
            amendButton.setVisibility(View.GONE);
            return;
        }
        showPosition(new LatLng(last.loc.getLat(), last.loc.getLon()), last.loc.address);
        timeText.setText(time);
        amendButton.setVisibility(last.wifis != null && !last.wifis.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showPosition(LatLng latLng, String address) {
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei_icon)));
        } else {
            marker.setPosition(latLng);
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16), 444, null);
        addressText.setText(TextUtils.isEmpty(address) ? getString(R.string.history_no_locaddress) : address);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.location_now) {
            if (wearer == null) return;
            if (!SocketUtils.hasNetwork(this)) {
                Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                return;
            }
            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, wearer.imei, "kt*cxwz*" + wearer.imei + "*");
            timeText.setText(R.string.location_locationing);
        } else if (id == R.id.location_amend) {
            TrackerLeastData last = LoveSdk.getLoveSdk().wearerLocations.get(wearer.imei);
            Intent intent = new Intent(this, AmendAMapActivity.class);
            intent.putExtra("mLat", last.loc.getLat());
            intent.putExtra("mLng", last.loc.getLon());
            intent.putExtra("zoom", aMap.getCameraPosition().zoom);
            startActivityForResult(intent, REQUEST_AMEND);
        } else if (id == R.id.btn_historylocation) {
            startActivity(new Intent(this, historyScreen()));
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AMEND && resultCode == RESULT_OK && data != null) {
            showPosition(new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lon", 0)), data.getStringExtra("address"));
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wearer == null) return;
            String action = intent.getAction();
            if ("com.teldalia.kt.babyband.wearerparaset".equals(action)) {
                // the watch's answer to "locate now": any status but "0" means the watch is not online
                if (!"0".equals(intent.getStringExtra("status"))) {
                    timeText.setText(time);
                    Toast.makeText(context, String.format(getString(R.string.not_online), wearer.getWearerName()),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (wearer.imei.equals(intent.getStringExtra("imei"))) showLastPosition();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        if (!getIntent().hasExtra("latitude")) unregisterReceiver(receiver);
        mapView.onDestroy();
        super.onDestroy();
    }
}
