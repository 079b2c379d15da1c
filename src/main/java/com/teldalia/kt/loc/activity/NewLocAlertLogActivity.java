package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * School safety: the alerts the current watch raised (arrived at school, late home, …), newest
 * first, from the cache (LoveSdk.H) and refreshed by Q_ALERT_PUSH_HIS and by new alert pushes.
 */
public class NewLocAlertLogActivity extends CustomTitleBarActivity {
    private ListView list;
    private View emptyText;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private Wearer wearer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_localert_log);
        setTitle(R.string.new_localert_title_set_log);
        list = (ListView) findViewById(R.id.new_localert_log_list);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"time", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
        emptyText = findViewById(R.id.new_localert_log_empty);
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        show();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.newlocalertlogquery");
        filter.addAction("com.teldalia.kt.babyband.newlocalertlogpush");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
        if (wearer != null) SocketManager.addNewLocAlertLogQueryPkg(wearer.imei);
    }

    private void show() {
        rows.clear();
        List<LocAlertLogData> logs = wearer == null ? null : LoveSdk.getLoveSdk().H(wearer.imei);
        if (logs != null) {
            for (LocAlertLogData log : logs) {
                Map<String, String> row = new HashMap<String, String>();
                row.put("time", log.tldTime);
                row.put("content", log.content);
                rows.add(row);
            }
        }
        ((SimpleAdapter) list.getAdapter()).notifyDataSetChanged();
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show();
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
