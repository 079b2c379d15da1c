package com.teldalia.kt.loc.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Where the current child went on a chosen day (today first): the watch's positions of that day
 * (Q_LOCATION from the day's start, answered by R_Q_LOCATION as a JSON list of
 * {"time","lat","lon","address"}), as pins on the map and as a list, both in time order. A day
 * without positions says so.
 */
public class HistoryLocationActivity extends CustomTitleBarActivity implements DatePickerDialog.OnDateSetListener {
    protected MapView mapView;
    protected AMap aMap;
    private TextView dateText;
    private TextView emptyText;
    private ListView list;
    private final Calendar day = Calendar.getInstance();
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private Wearer wearer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_location);
        setTitle(R.string.getmore_history);
        mapView = (MapView) findViewById(R.id.history_mapview);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        dateText = (TextView) findViewById(R.id.history_date);
        dateText.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.history_empty);
        list = (ListView) findViewById(R.id.history_list);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"time", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        IntentFilter filter = new IntentFilter("com.teldalia.kt.babyband.wearhistoryget");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
        query();
    }

    /** Asks for the positions of the chosen day. */
    private void query() {
        dateText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
        if (wearer == null) return;
        showProgressDlg(getString(R.string.is_loading));
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(day.getTime());
        SocketManager.addTrackerHistoryGetPkg(wearer.imei, DateUtil.formateLastLocationTime2HistoryTime(now));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.history_date) {
            new DatePickerDialog(this, this, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        day.set(year, month, dayOfMonth);
        query();
    }

    /** Shows the positions of a reply, earliest first. */
    private void show(String json) throws Exception {
        JSONArray array = new JSONArray(json == null || json.isEmpty() ? "[]" : json);
        List<JSONObject> points = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            points.add(array.getJSONObject(i));
        }
        Collections.sort(points, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject l, JSONObject r) {
                return l.optString("time").compareTo(r.optString("time"));
            }
        });
        rows.clear();
        aMap.clear();
        LatLng last = null;
        for (JSONObject p : points) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("time", p.optString("time"));
            row.put("address", p.optString("address"));
            rows.add(row);
            last = new LatLng(p.optDouble("lat"), p.optDouble("lon"));
            aMap.addMarker(new MarkerOptions().position(last).title(p.optString("time"))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei_icon)));
        }
        if (last != null) aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(last, 15));
        ((SimpleAdapter) list.getAdapter()).notifyDataSetChanged();
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDlg();
            String status = intent.getStringExtra("status");
            try {
                if ("0".equals(status)) {
                    show(intent.getStringExtra("msg"));
                    return;
                }
            } catch (Exception e) {
                // an unreadable reply counts as a failure
            }
            Toast.makeText(context, Utils.isNotOnLine(status) && wearer != null
                    ? String.format(getString(R.string.not_online), wearer.getWearerName())
                    : getString(R.string.operation_faild), Toast.LENGTH_SHORT).show();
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
