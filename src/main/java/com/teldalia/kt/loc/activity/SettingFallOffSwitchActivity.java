package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.Constant;
import com.teldalia.kt.loc.data.response.TrackerDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

/**
 * The taken-off alarm: the watch warns when it is taken off the wrist. The switch is the watch
 * setting "beltSwh" (0/1), read from the watch's settings (the "st" of its latest data, Q_TLD, or
 * a work-mode push) and changed by remote command kt*beltSwh*imei*value*; the watch's answer is
 * kept as the new setting.
 */
public class SettingFallOffSwitchActivity extends CustomTitleBarActivity {
	protected String imei;
	private ImageView switchIv;
	private TextView hintTv;
	/** The setting sent and not answered yet, and its value. */
	private String pendingKey, pendingValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		mLeftImageView.setVisibility(View.VISIBLE);
		imei = LoveSdk.getLoveSdk().getCurrentWearer() == null ? null : LoveSdk.getLoveSdk().getCurrentWearer().imei;
		if (imei == null) {
			finish();
			return;
		}
		switchIv = (ImageView) findViewById(switchId());
		hintTv = (TextView) findViewById(R.id.switch_hint_tv);
		switchIv.setOnClickListener(this);
		initViews();
		IntentFilter filter = new IntentFilter("com.teldalia.kt.babyband.wearerparaset");
		filter.addAction("com.teldalia.kt.babyband.trackerldget");
		filter.addAction("com.teldalia.kt.babyband.wearerparapush");
		filter.addAction("com.teldalia.kt.babyband.wearerparaquery");
		registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
		refresh();
		SocketManager.addTrackerLDGetPkg(imei);
	}

	protected int layout() {
		return R.layout.activity_set_falloff_switch;
	}

	protected int switchId() {
		return R.id.btn_preventlose;
	}

	protected String switchKey() {
		return Constant.WearerPara.KEY_BELTSWH;
	}

	protected void initViews() {
		centerView.setText(R.string.set_falloff_title);
	}

	/** The hint under the switch, on or off. */
	protected int hint(boolean on) {
		return on ? R.string.set_hint_lose_on : R.string.set_hint_lose_off;
	}

	protected boolean isOn() {
		return value(switchKey()) == 1;
	}

	/** A setting of the watch as stored; -1 when the watch has not reported it. */
	protected int value(String key) {
		return LoveSdk.getLoveSdk().wearerManager.getWearerParaValue(imei, key);
	}

	/** Shows the stored settings. */
	protected void refresh() {
		boolean on = isOn();
		switchIv.setImageResource(on ? R.drawable.kaiguan_kai : R.drawable.kaiguan_guan);
		hintTv.setText(hint(on));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == switchId()) {
			send(switchKey(), isOn() ? "0" : "1");
		} else {
			super.onClick(v);
		}
	}

	/** Sends a setting to the watch by remote command. */
	protected void send(String key, String value) {
		if (!SocketUtils.hasNetwork(this)) {
			toast(getString(R.string.err_network));
			return;
		}
		pendingKey = key;
		pendingValue = value;
		showProgressDlg(getString(R.string.tips_network_waiting));
		SocketManager.addCMDSendPkg(key, imei, "kt*" + key + "*" + imei + "*" + value + "*");
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!"com.teldalia.kt.babyband.wearerparaset".equals(intent.getAction())) {
				refresh();
				return;
			}
			String status = intent.getStringExtra("status"), msg = intent.getStringExtra("msg");
			if (pendingKey == null || "0".equals(status) && (msg == null || !msg.contains("*" + pendingKey))) {
				return; // not the answer to this screen's command
			}
			dismissProgressDlg();
			if ("0".equals(status)) {
				TrackerDataResponseData d = new TrackerDataResponseData();
				d.st = "[{\"key\":\"" + pendingKey + "\",\"value\":\"" + pendingValue + "\"}]";
				LoveSdk.getLoveSdk().wearerManager.setWearerSets(imei, d);
				toast(getString(R.string.setting_success));
			} else if (Utils.isNotOnLine(status)) {
				toast(getString(R.string.not_online, LoveSdk.getLoveSdk().getWearerName(imei)));
			} else {
				toast(msg);
			}
			pendingKey = null;
			refresh();
		}
	};

	protected void toast(String msg) {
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
