package com.teldalia.kt.loc.activity;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

/**
 * Anti-addiction time management (home cells "time management" and anti-addiction): during the
 * school period ("HHmm-HHmm") the watch's games and apps are locked. It is the watch's work mode
 * (schoolPeriod, open), read from the cached work-mode settings and sent with the work-mode set;
 * the title button saves.
 */
public class TimeManagementActivity extends CustomTitleBarActivity {
	private Wearer wearer;
	private boolean open;
	private TextView startTv, endTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timemanagement);
		centerView.setText(R.string.time_manage);
		mLeftImageView.setVisibility(View.VISIBLE);
		rightViewText.setText(R.string.setting_save);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setOnClickListener(this);
		startTv = (TextView) findViewById(R.id.time_manage_start_tv);
		endTv = (TextView) findViewById(R.id.time_manage_end_tv);
		startTv.setOnClickListener(this);
		endTv.setOnClickListener(this);
		findViewById(R.id.time_manage_switch).setOnClickListener(this);
		IntentFilter filter = new IntentFilter("com.teldalia.kt.babyband.wearerworkmodeset");
		filter.addAction("com.teldalia.kt.babyband.wearerparaquery");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
		}
		wearer = LoveSdk.getLoveSdk().getCurrentWearer();
		show();
		if (wearer != null && wearer.imei != null) {
			if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
				SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
			} else {
				SocketManager.addGetTrackerWorkModePkg(wearer.imei);
			}
		}
	}

	/** The cached schoolPeriod ("0800-1130") and its switch; 08:00-11:30, off, when none is known. */
	private void show() {
		String period = "0800-1130";
		if (wearer != null && LoveSdk.getLoveSdk().trackerData.isWearerSetExist(wearer.imei, "schoolPeriod")) {
			for (com.teldalia.kt.loc.data.WearerPara p : LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei)) {
				if ("schoolPeriod".equals(p.key) && p.value != null && p.value.matches("\\d{4}-\\d{4}")) {
					period = p.value;
					open = p.enable == 1;
				}
			}
		}
		startTv.setText(period.substring(0, 2) + ":" + period.substring(2, 4));
		endTv.setText(period.substring(5, 7) + ":" + period.substring(7, 9));
		((ImageView) findViewById(R.id.time_manage_switch)).setImageResource(open ? R.drawable.kaiguan_kai : R.drawable.kaiguan_guan);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.time_manage_switch) {
			open = !open;
			((ImageView) v).setImageResource(open ? R.drawable.kaiguan_kai : R.drawable.kaiguan_guan);
		} else if (id == R.id.time_manage_start_tv || id == R.id.time_manage_end_tv) {
			final TextView tv = (TextView) v;
			String t = tv.getText().toString();
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int h, int m) {
					tv.setText(String.format("%02d:%02d", h, m));
				}
			}, Integer.parseInt(t.substring(0, 2)), Integer.parseInt(t.substring(3, 5)), true).show();
		} else if (id == com.teldalia.kt.R.id.ivTitleBtnRightText) {
			save();
		} else {
			super.onClick(v);
		}
	}

	private void save() {
		String start = startTv.getText().toString().replace(":", ""), end = endTv.getText().toString().replace(":", "");
		if (start.compareTo(end) >= 0) {
			Toast.makeText(this, R.string.time_manage_order, Toast.LENGTH_SHORT).show();
			return;
		}
		if (wearer == null || wearer.imei == null) return;
		showProgressDlg(getString(com.teldalia.kt.R.string.setting));
		if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
			SocketManager.addSetWorkModeHVPkg(wearer.imei, "", start + "-" + end, "", "", open, false, null);
		} else {
			SocketManager.addSetWorkModePkg(wearer.imei, "", start + "-" + end, "", "", open);
		}
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getStringExtra("status");
			if (intent.getAction().endsWith("wearerparaquery")) {
				if ("0".equals(status)) show();
				return;
			}
			dismissProgressDlg();
			String msg = intent.getStringExtra("msg");
			if ("0".equals(status)) {
				Toast.makeText(context, TextUtils.isEmpty(msg) ? getString(R.string.setting_success) : msg, Toast.LENGTH_SHORT).show();
				finish();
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
