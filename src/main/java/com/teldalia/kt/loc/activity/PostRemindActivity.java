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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The good-habit reminders of the current X2 watch (Reminder settings menu): the list the watch
 * answers QUERY_X2_GOOD_HABIT with. "+" adds one and a tap edits one, both in EditReminderActivity;
 * the list is asked for again when that screen saves or the watch pushes a change.
 */
public class PostRemindActivity extends CustomTitleBarActivity implements AdapterView.OnItemClickListener {
	private static final int REQUEST_EDIT = 1;
	private final List<JSONObject> reminders = new ArrayList<JSONObject>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private Wearer wearer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_remind);
		centerView.setText(R.string.post_remind);
		mLeftImageView.setVisibility(View.VISIBLE);
		mRightImageView.setImageResource(R.drawable.new_fn_add);
		mRightImageView.setVisibility(View.VISIBLE);
		mRightImageView.setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.post_remind_list);
		adapter = new SimpleAdapter(this, rows, R.layout.layout_post_remind, new String[]{"content", "time"},
				new int[]{R.id.post_remind_item_content, R.id.post_remind_item_time});
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		IntentFilter filter = new IntentFilter("com.teldalia.kt.babyband.x2hobbyquery");
		filter.addAction("com.teldalia.kt.babyband.x2hobbypush");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
		}
		wearer = LoveSdk.getLoveSdk().getCurrentWearer();
		query();
	}

	private void query() {
		if (wearer == null || wearer.imei == null) return;
		showProgressDlg(getString(com.teldalia.kt.R.string.tips_network_waiting));
		SocketManager.addHobbyQueryPkg(wearer.imei);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
			startActivityForResult(new Intent(this, EditReminderActivity.class).putExtra("type", "addNew"), REQUEST_EDIT);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject r = reminders.get(position);
		Intent intent = new Intent(this, EditReminderActivity.class).putExtra("type", "edit")
				.putExtra("data_id", r.optString("id")).putExtra("data_enable", r.optInt("enabled", 1))
				.putExtra("data_habit", r.optString("content")).putExtra("data_remind_time", r.optString("time"))
				.putExtra("data_week_type", r.optString("week"));
		startActivityForResult(intent, REQUEST_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode >= 1001 && resultCode <= 1003) query();
	}

	private void show(String msg) {
		reminders.clear();
		rows.clear();
		try {
			JSONArray array = new JSONArray(msg);
			for (int i = 0; i < array.length(); i++) {
				JSONObject r = array.getJSONObject(i);
				if (wearer.imei.equals(r.optString("imei", wearer.imei))) {
					reminders.add(r);
					Map<String, String> row = new HashMap<String, String>();
					row.put("content", r.optString("content"));
					row.put("time", r.optString("time").replaceAll("(\\d\\d)(\\d\\d)", "$1:$2").replace("-", " "));
					rows.add(row);
				}
			}
		} catch (Exception e) {
			// no list: nothing is shown
		}
		adapter.notifyDataSetChanged();
		findViewById(R.id.post_remind_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.teldalia.kt.babyband.x2hobbypush".equals(intent.getAction())) {
				query();
				return;
			}
			dismissProgressDlg();
			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");
			if ("0".equals(status)) {
				show(msg);
			} else if (Utils.isNotOnLine(status)) {
				Toast.makeText(context, String.format(getString(R.string.not_online), wearer.getWearerName()), Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
