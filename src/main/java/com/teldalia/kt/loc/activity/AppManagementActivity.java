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
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps installed on the current X2 watch (home cell "app management"), as QUERY_THIRD_PARTY_LIST
 * answers. A tap opens the app's limits (AppUseSettingsActivity); "+" the store (AppAddActivity).
 */
public class AppManagementActivity extends CustomTitleBarActivity implements AdapterView.OnItemClickListener {
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private List<X2AppData> apps = new ArrayList<X2AppData>();
	private SimpleAdapter adapter;
	private Wearer wearer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appmanagement);
		centerView.setText(R.string.function_app_manager);
		mLeftImageView.setVisibility(View.VISIBLE);
		mRightImageView.setImageResource(R.drawable.new_fn_add);
		mRightImageView.setVisibility(View.VISIBLE);
		mRightImageView.setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.app_management_list);
		adapter = new SimpleAdapter(this, rows, R.layout.layout_app_item, new String[]{"name", "time"},
				new int[]{R.id.app_item_name, R.id.app_item_time});
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		IntentFilter filter = new IntentFilter("com.teldalia.kt.babyband.x2applistget");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
		}
		wearer = LoveSdk.getLoveSdk().getCurrentWearer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		show();
		// asked each time the list comes to the front: an app uninstalled from its screen leaves the watch's list
		if (wearer != null && wearer.imei != null) {
			showProgressDlg(getString(com.teldalia.kt.R.string.tips_network_waiting));
			SocketManager.addX2AppListGetPkg(wearer.imei);
		}
	}

	private void show() {
		List<X2AppData> cached = wearer == null ? null : LoveSdk.getLoveSdk().x2AppListMap.get(wearer.imei);
		apps = cached == null ? new ArrayList<X2AppData>() : cached;
		rows.clear();
		for (X2AppData a : apps) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", TextUtils.isEmpty(a.appName) ? a.packageName : a.appName);
			row.put("time", a.useTime > 0 ? a.useTime / 60 + getString(R.string.app_usage_unit) : "");
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
			startActivity(new Intent(this, AppAddActivity.class));
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		X2AppData app = apps.get(position);
		// The limits screen edits the app's entry of the per-app cache; the list's own entry is
		// where it starts from.
		if (LoveSdk.getLoveSdk().x2AppDataMap.get(app.packageName) == null) {
			LoveSdk.getLoveSdk().x2AppDataMap.put(app.packageName, app);
		}
		startActivity(new Intent(this, AppUseSettingsActivity.class).putExtra("packageName", app.packageName));
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgressDlg();
			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");
			if ("0".equals(status)) {
				show();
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
