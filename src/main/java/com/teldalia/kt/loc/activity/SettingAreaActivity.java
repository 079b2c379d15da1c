package com.teldalia.kt.loc.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current watch's safe zones (electronic fences): the list (G_ALERT_AREA, answered with a JSON
 * list of {"id","name","address","points":[[lat,lng],…],"enabled"}), adding one with a name, an
 * address and a size around the map's centre (C_ALERT_AREA; the zone is the square of that
 * half-side), switching one on or off (ENABLE_ALERT_AREA) and deleting one (D_ALERT_AREA). The
 * watch then reports leaving a zone (P_ALERT), which home shows. Opened for a result: RESULT_OK
 * once a zone changed.
 */
public class SettingAreaActivity extends CustomTitleBarActivity implements AdapterView.OnItemClickListener {
    /** Zone sizes the slider offers, in metres: MIN_SIZE up to MIN_SIZE + the slider's maximum. */
    private static final int MIN_SIZE = 100;
    protected MapView mapView;
    protected AMap aMap;
    private ListView list;
    private View addPanel;
    private View emptyText;
    private EditText nameEdit;
    private EditText addressEdit;
    private SeekBar sizeBar;
    private TextView sizeText;
    private final List<JSONObject> zones = new ArrayList<JSONObject>();
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private Wearer wearer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_area);
        setTitle(R.string.love_area_title);
        mapView = (MapView) findViewById(R.id.area_mapview);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        list = (ListView) findViewById(R.id.area_list);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(this);
        emptyText = findViewById(R.id.area_empty);
        addPanel = findViewById(R.id.area_add_panel);
        nameEdit = (EditText) findViewById(R.id.area_name);
        addressEdit = (EditText) findViewById(R.id.area_address);
        sizeText = (TextView) findViewById(R.id.area_size_text);
        sizeBar = (SeekBar) findViewById(R.id.area_size);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(String.format(getString(R.string.love_area_sizehint), MIN_SIZE + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sizeBar.setProgress(400);
        findViewById(R.id.area_save).setOnClickListener(this);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText(R.string.love_area_titleright_add);
        rightViewText.setOnClickListener(this);

        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        TrackerLeastData last = wearer == null ? null : LoveSdk.getLoveSdk().wearerLocations.get(wearer.imei);
        LatLng centre = last != null && last.loc != null && last.loc.isHasData()
                ? new LatLng(last.loc.getLat(), last.loc.getLon()) : LocationMobileAMapUtil.getLatLng();
        if (centre != null) aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, 15));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.alertareaget");
        filter.addAction("com.teldalia.kt.babyband.alertareaset");
        filter.addAction("com.teldalia.kt.babyband.alertareaenableset");
        filter.addAction("com.teldalia.kt.babyband.alertareadel");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
        query();
    }

    private void query() {
        if (wearer == null) return;
        showProgressDlg(getString(R.string.is_loading));
        SocketManager.addAlertAreaGetPkg(wearer.imei);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            boolean open = addPanel.getVisibility() != View.VISIBLE;
            addPanel.setVisibility(open ? View.VISIBLE : View.GONE);
            rightViewText.setText(open ? R.string.love_area_titleright_cancel : R.string.love_area_titleright_add);
            if (open) {
                LatLng target = aMap.getCameraPosition().target;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String address = addressOf(target);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addressEdit.setText(address);
                            }
                        });
                    }
                }).start();
            }
        } else if (id == R.id.area_save) {
            save();
        } else {
            super.onClick(v);
        }
    }

    /** The address of a point, from the geocoder; a network call, so it runs off the main thread. */
    private String addressOf(LatLng p) {
        try {
            return new GeocodeSearch(this).getFromLocation(new RegeocodeQuery(new LatLonPoint(p.latitude, p.longitude), 200,
                    GeocodeSearch.AMAP)).getFormatAddress();
        } catch (Exception e) {
            return "";
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.love_area_namehint), Toast.LENGTH_SHORT).show();
            return;
        }
        LatLng c = aMap.getCameraPosition().target;
        if (wearer == null || c == null || c.latitude == 0 && c.longitude == 0) {
            Toast.makeText(this, getString(R.string.history_no_locaddress), Toast.LENGTH_SHORT).show();
            return;
        }
        String address = addressEdit.getText().toString().trim();
        double half = MIN_SIZE + sizeBar.getProgress();
        double dLat = half / 111320.0, dLng = half / (111320.0 * Math.cos(Math.toRadians(c.latitude)));
        List<List<Double>> points = new ArrayList<List<Double>>();
        points.add(Arrays.asList(c.latitude + dLat, c.longitude - dLng));
        points.add(Arrays.asList(c.latitude + dLat, c.longitude + dLng));
        points.add(Arrays.asList(c.latitude - dLat, c.longitude + dLng));
        points.add(Arrays.asList(c.latitude - dLat, c.longitude - dLng));
        showProgressDlg(getString(R.string.is_sending));
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketManager.addAlertAreaSetPkg(wearer.imei, name, TextUtils.isEmpty(address) ? addressOf(c) : address, points);
            }
        }).start();
    }

    /** A zone's row: switch it on or off, or delete it. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final JSONObject zone = zones.get(position);
        final boolean enabled = zone.optBoolean("enabled", true);
        String[] items = {getString(enabled ? R.string.love_area_off : R.string.love_area_on), getString(R.string.love_area_deleted)};
        new AlertDialog.Builder(this).setTitle(zone.optString("name")).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDlg(getString(R.string.is_sending));
                if (which == 0) {
                    SocketManager.addAlertAreaEnableSetPkg(wearer.imei, zone.optString("id"), !enabled);
                } else {
                    SocketManager.addAlertAreaDelPkg(zone.optString("id"));
                }
            }
        }).show();
    }

    private void show(String json) throws Exception {
        JSONArray array = new JSONArray(TextUtils.isEmpty(json) ? "[]" : json);
        zones.clear();
        rows.clear();
        aMap.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject zone = array.getJSONObject(i);
            zones.add(zone);
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", zone.optString("name") + "  " + getString(zone.optBoolean("enabled", true) ? R.string.love_area_on : R.string.love_area_off));
            row.put("address", zone.optString("address"));
            rows.add(row);
            JSONArray points = zone.optJSONArray("points");
            if (points != null && points.length() > 0) {
                // the zone's pin sits at its centre
                double lat = 0, lng = 0;
                for (int k = 0; k < points.length(); k++) {
                    lat += points.getJSONArray(k).getDouble(0) / points.length();
                    lng += points.getJSONArray(k).getDouble(1) / points.length();
                }
                aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(zone.optString("name"))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei_icon)));
            }
        }
        ((SimpleAdapter) list.getAdapter()).notifyDataSetChanged();
        emptyText.setVisibility(zones.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDlg();
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                if ("com.teldalia.kt.babyband.alertareaget".equals(intent.getAction())) {
                    try {
                        show(intent.getStringExtra("msg"));
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.operation_faild), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // a zone was added, switched or deleted: read the list again
                Toast.makeText(context, getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
                SettingAreaActivity.this.setResult(RESULT_OK);
                nameEdit.setText("");
                addPanel.setVisibility(View.GONE);
                rightViewText.setText(R.string.love_area_titleright_add);
                query();
            } else {
                String msg = intent.getStringExtra("msg");
                Toast.makeText(context, Utils.isNotOnLine(status) && wearer != null
                        ? String.format(getString(R.string.not_online), wearer.getWearerName())
                        : TextUtils.isEmpty(msg) ? getString(R.string.operation_faild) : msg, Toast.LENGTH_SHORT).show();
            }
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
        unregisterReceiver(receiver);
        mapView.onDestroy();
        super.onDestroy();
    }
}
