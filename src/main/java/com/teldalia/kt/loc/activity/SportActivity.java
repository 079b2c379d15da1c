package com.teldalia.kt.loc.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The watch's pedometer: today's steps (G_DAILY_ACTIVITY, a list of {"date","steps"}; until it
 * answers, the steps of the last TLD) and the daily step goal (read with G_ACT_CFG, set with
 * S_ACT_CFG).
 */
public class SportActivity extends CustomTitleBarActivity {
	private String imei;
	private TextView tvStep, tvTarget, tvHit;
	private int steps = -1, target = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport);
		mLeftImageView.setVisibility(View.VISIBLE);
		centerView.setText(R.string.getmore_step);
		imei = LoveSdk.getLoveSdk().getCurrentWearer() == null ? null : LoveSdk.getLoveSdk().getCurrentWearer().imei;
		if (imei == null) {
			finish();
			return;
		}
		tvStep = (TextView) findViewById(R.id.tv_step);
		tvTarget = (TextView) findViewById(R.id.sport_target_tv);
		tvHit = (TextView) findViewById(R.id.sport_target_hit);
		findViewById(R.id.sport_target_btn).setOnClickListener(this);
		TrackerLeastData last = LoveSdk.getLoveSdk().trackerLeastMap.get(imei);
		if (last != null) {
			steps = last.step;
		}
		show();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.babyband.dailyactivityget");
		filter.addAction("com.teldalia.kt.babyband.actcfgget");
		filter.addAction("com.teldalia.kt.babyband.actcfgset");
		registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		SocketManager.addActivityTargetGetPkg(imei, today, today);
		SocketManager.addActivityAmountGetPkg(imei);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sport_target_btn) {
			showTargetDialog();
		} else {
			super.onClick(v);
		}
	}

	private void showTargetDialog() {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (target > 0) input.setText(String.valueOf(target));
		new AlertDialog.Builder(this).setTitle(R.string.text_set_recent_target).setView(input)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setTarget(input.getText().toString().trim());
					}
				}).setNegativeButton(R.string.dialog_cancel, null).show();
	}

	/** Sends a new daily goal; an empty or zero goal is refused. */
	void setTarget(String value) {
		int t;
		try {
			t = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			t = 0;
		}
		if (t <= 0) {
			toast(getString(R.string.target_no_zero));
			return;
		}
		showProgressDlg(getString(R.string.tips_network_waiting));
		SocketManager.addActivityTargetSetPkg(imei, String.valueOf(t));
	}

	private void show() {
		tvStep.setText(steps < 0 ? "--" : String.valueOf(steps));
		tvTarget.setText(target < 0 ? "--" : getString(R.string.sport_target_steps, target));
		tvHit.setVisibility(target > 0 && steps >= target ? View.VISIBLE : View.GONE);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(), status = intent.getStringExtra("status"), msg = intent.getStringExtra("msg");
			if (action.equals("com.teldalia.kt.babyband.actcfgset")) {
				dismissProgressDlg();
				if ("0".equals(status)) {
					toast(getString(R.string.setting_success));
					SocketManager.addActivityAmountGetPkg(imei);
				} else if (Utils.isNotOnLine(status)) {
					toast(getString(R.string.not_online, LoveSdk.getLoveSdk().getWearerName(imei)));
				} else {
					toast(msg);
				}
				return;
			}
			if (!"0".equals(status) || TextUtils.isEmpty(msg)) {
				return;
			}
			try {
				if (action.equals("com.teldalia.kt.babyband.actcfgget")) {
					target = Integer.parseInt(msg.substring(msg.lastIndexOf('_') + 1)); // wearerId_target
				} else {
					JSONArray days = new JSONArray(msg);
					String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
					for (int i = 0; i < days.length(); i++) {
						JSONObject d = days.getJSONObject(i);
						if (today.equals(d.optString("date"))) steps = d.optInt("steps");
					}
				}
			} catch (Exception e) {
				return; // not an answer this screen can read
			}
			show();
		}
	};

	private void toast(String msg) {
		if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		if (imei != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
