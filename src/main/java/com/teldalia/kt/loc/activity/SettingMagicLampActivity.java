package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WishesData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The wishes the child told the watch's magic lamp (More menu): asked for with Q_WISHES, newest
 * first. Opening the screen marks them read, which clears the menu's red dot.
 */
public class SettingMagicLampActivity extends CustomTitleBarActivity {
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private Wearer wearer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magiclamp);
		centerView.setText(R.string.getmore_shendeng);
		mLeftImageView.setVisibility(View.VISIBLE);
		adapter = new SimpleAdapter(this, rows, R.layout.wishes_item, new String[]{"txt", "time"}, new int[]{R.id.wishes_txt, R.id.wishes_time});
		((ListView) findViewById(R.id.wishes_list)).setAdapter(adapter);
		IntentFilter filter = new IntentFilter("com.teldalia.kt.babyband.trackerwishes");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
		}
		wearer = LoveSdk.getLoveSdk().getCurrentWearer();
		show();
		if (wearer != null && wearer.imei != null) {
			showProgressDlg(getString(com.teldalia.kt.R.string.tips_network_waiting));
			SocketManager.addTrackerWishesGetPkg(wearer.imei);
		}
	}

	private void show() {
		List<WishesData> wishes = wearer == null ? null : LoveSdk.getLoveSdk().x.get(wearer.imei);
		rows.clear();
		for (int i = wishes == null ? -1 : wishes.size() - 1; i >= 0; i--) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("txt", wishes.get(i).content);
			row.put("time", wishes.get(i).datetime);
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
		if (wearer != null) {
			Utils.setSharedPreferencesAll(this, System.currentTimeMillis(), "key_wishes_readtime" + wearer.imei, 0);
		}
		setResult(RESULT_OK);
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
