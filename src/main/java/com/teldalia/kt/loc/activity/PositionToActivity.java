package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IPositionToEditView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "Position to": the places the current watch knows (location marks), each a name on a position.
 * The list comes from Q_LOC_MARK (a JSON list of {"id","name","address","latitude","longitude"});
 * "add" names the place where the watch is now (C_LOC_MARK, request id 9029), a row opens it for
 * renaming (U_LOC_MARK, 9030) or deleting (D_LOC_MARK). The edit part of the screen is its
 * IPositionToEditView.
 */
public class PositionToActivity extends CustomTitleBarActivity implements IPositionToEditView, AdapterView.OnItemClickListener {
    /** Places set from the app; the watch tells the owner on arrival within NOTICED_SCOPE metres. */
    private static final int SAVE_MODE = 1, NOTICED_SCOPE = 200;
    private ListView list;
    private View editPanel;
    private EditText nameEdit;
    private TextView addressText;
    private View deleteButton;
    private final List<JSONObject> places = new ArrayList<JSONObject>();
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private Wearer wearer;
    /** The place being edited; null while adding. */
    private JSONObject editing;
    private double lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_list);
        setTitle(R.string.setting_positionto);
        list = (ListView) findViewById(R.id.loc_position_listview);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(this);
        editPanel = findViewById(R.id.position_edit_panel);
        nameEdit = (EditText) findViewById(R.id.position_name);
        addressText = (TextView) findViewById(R.id.position_address);
        addressText.setOnClickListener(this);
        deleteButton = findViewById(R.id.position_delete);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.position_save).setOnClickListener(this);
        findViewById(R.id.add_btn_position).setOnClickListener(this);
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.locmarkquery");
        filter.addAction("com.teldalia.kt.babyband.locmarkset");
        filter.addAction("com.teldalia.kt.babyband.locmarkupdate");
        filter.addAction("com.teldalia.kt.babyband.locmarkdel");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
        query();
    }

    private void query() {
        if (wearer == null) return;
        notifyShowDialog(getString(R.string.is_loading));
        SocketManager.addLocMarkQueryPkg(wearer.imei, SAVE_MODE, true);
    }

    /** Opens the edit part for a new place at the watch's position, or for a place of the list. */
    private void edit(JSONObject place) {
        editing = place;
        if (place == null) {
            TrackerLeastData last = wearer == null ? null : LoveSdk.getLoveSdk().wearerLocations.get(wearer.imei);
            boolean has = last != null && last.loc != null && last.loc.isHasData();
            lat = has ? last.loc.getLat() : 0;
            lng = has ? last.loc.getLon() : 0;
            updateEditName("");
            updateEditPosition(has ? last.loc.address : "");
        } else {
            lat = place.optDouble("latitude");
            lng = place.optDouble("longitude");
            updateEditName(place.optString("name"));
            updateEditPosition(place.optString("address"));
        }
        deleteButton.setVisibility(place == null ? View.GONE : View.VISIBLE);
        editPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        edit(places.get(position));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_btn_position) {
            edit(null);
        } else if (id == R.id.position_save) {
            save();
        } else if (id == R.id.position_delete) {
            notifyShowDialog(getString(R.string.is_sending));
            SocketManager.addLocMarkDelPkg(wearer.imei, Collections.singletonList(editing.optLong("id")));
        } else if (id == R.id.position_address) {
            if (lat == 0 && lng == 0) return;
            if (Utils.IS_FOREIGN_VERSION || Utils.getIntSharedPreferences(this, "key_maptype", 0, SocketManager.loginMethod) == 1) {
                notify2CommonGMapActivity(lat, lng, nameEdit.getText().toString());
            } else {
                notify2LocationAlertAmapActivity(NOTICED_SCOPE, lat);
            }
        } else {
            super.onClick(v);
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            notifyToast(getString(R.string.position_editname_hint));
            return;
        }
        if (wearer == null || lat == 0 && lng == 0) {
            notifyToast(getString(R.string.history_no_locaddress));
            return;
        }
        notifyShowDialog(getString(R.string.is_sending));
        String address = addressText.getText().toString();
        if (editing == null) {
            SocketManager.addLocMarkSetPkg(wearer.imei, name, SAVE_MODE, NOTICED_SCOPE, lat, lng, address, true);
        } else {
            SocketManager.addLocMarkUpdatePkg(editing.optLong("id"), wearer.imei, SAVE_MODE, NOTICED_SCOPE, name, lat, lng, address, true);
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyDismissDialog();
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            if (!"0".equals(status)) {
                String msg = intent.getStringExtra("msg");
                notifyToast(Utils.isNotOnLine(status) && wearer != null ? String.format(getString(R.string.not_online), wearer.getWearerName())
                        : TextUtils.isEmpty(msg) ? getString(R.string.operation_faild) : msg);
            } else if ("com.teldalia.kt.babyband.locmarkquery".equals(action)) {
                show(intent.getStringExtra("msg"));
            } else {
                if (!"com.teldalia.kt.babyband.locmarkdel".equals(action)) {
                    notifyUmengEvent();
                    notifyToast(getString("com.teldalia.kt.babyband.locmarkset".equals(action)
                            ? R.string.position_setting_success : R.string.position_update_success));
                }
                notifyToBack();
                query();
            }
        }
    };

    private void show(String json) {
        places.clear();
        rows.clear();
        try {
            JSONArray array = new JSONArray(TextUtils.isEmpty(json) ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject place = array.getJSONObject(i);
                places.add(place);
                Map<String, String> row = new HashMap<String, String>();
                row.put("name", place.optString("name"));
                row.put("address", place.optString("address"));
                rows.add(row);
            }
        } catch (Exception e) {
            notifyToast(getString(R.string.operation_faild));
        }
        ((SimpleAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void updateEditName(String name) {
        nameEdit.setText(name);
    }

    @Override
    public void updateEditPosition(String locationAddress) {
        addressText.setText(locationAddress);
    }

    @Override
    public void notifyToBack() {
        editing = null;
        editPanel.setVisibility(View.GONE);
    }

    @Override
    public void notifyShowDialog(String str) {
        showProgressDlg(str);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyUmengEvent() {
        MobclickAgent.onEvent(this, "YJSD");
    }

    /** Shows the place on the Google-variant map screen. */
    @Override
    public void notify2CommonGMapActivity(double latitude, double longitude, String locationName) {
        startActivity(new Intent(this, LocationGMapActivity.class).putExtra("latitude", latitude)
                .putExtra("longitude", longitude).putExtra("name", locationName).putExtra("address", addressText.getText().toString()));
    }

    /** Shows the place being edited (at latitude lat) on the AMap screen; the radius is not drawn there. */
    @Override
    public void notify2LocationAlertAmapActivity(double radio, double lat) {
        startActivity(new Intent(this, LocationAMapActivity.class).putExtra("latitude", lat).putExtra("longitude", lng)
                .putExtra("name", nameEdit.getText().toString()).putExtra("address", addressText.getText().toString()));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
