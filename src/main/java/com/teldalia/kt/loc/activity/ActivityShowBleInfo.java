package com.teldalia.kt.loc.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * The Bluetooth link between the phone and the current watch: shows whether the phone's
 * Bluetooth is on and the watch is linked (LoveSdk's link state, kept current by the BLE
 * broadcasts), and connects or drops the link with the button.
 */
public class ActivityShowBleInfo extends CustomTitleBarActivity {
	private String imei;
	private TextView tvState;
	private TextView btn;
	/** A link was asked for and no answer came yet. */
	private boolean connecting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_ble);
		mLeftImageView.setVisibility(View.VISIBLE);
		centerView.setText(R.string.setting_bluetooth);
		imei = LoveSdk.getLoveSdk().getCurrentWearer() == null ? null : LoveSdk.getLoveSdk().getCurrentWearer().imei;
		if (imei == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.ble_name_tv)).setText(LoveSdk.getLoveSdk().getWearerName(imei));
		tvState = (TextView) findViewById(R.id.ble_state_tv);
		btn = (TextView) findViewById(R.id.btn_bluetooth);
		btn.setOnClickListener(this);
		IntentFilter filter = new IntentFilter(SendBroadcasts.ACTION_BLE_CONNECTED);
		filter.addAction(SendBroadcasts.ACTION_BLE_DISCONNECTED);
		filter.addAction(SendBroadcasts.ACTION_BLE_CONNECT_CLOSE);
		filter.addAction(SendBroadcasts.ACTION_BLE_FIND_AND_CONNECTING);
		filter.addAction(SendBroadcasts.ACTION_BLE_CANNOT_FIND_WATCH);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_bluetooth) {
			if (LoveSdk.getLoveSdk().isBleConnected(imei)) {
				connecting = false;
				LoveSdk.getLoveSdk().setBleConnectState(this, imei, false);
			} else {
				connecting = isBluetoothOn();
				LoveSdk.getLoveSdk().connectBle(this, imei, false);
			}
			show();
		} else {
			super.onClick(v);
		}
	}

	private static boolean isBluetoothOn() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	private void show() {
		boolean linked = LoveSdk.getLoveSdk().isBleConnected(imei);
		int state = !isBluetoothOn() ? R.string.blu_not_open : linked ? R.string.ble_linked
				: connecting ? R.string.blu_connecting : R.string.blu_dis_connect;
		tvState.setText(state);
		btn.setText(linked ? R.string.ble_unlink : R.string.ble_link);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && !SendBroadcasts.ACTION_BLE_FIND_AND_CONNECTING.equals(action)) {
				connecting = false; // linked, dropped or not found
			}
			if (SendBroadcasts.ACTION_BLE_CANNOT_FIND_WATCH.equals(action)) {
				tvState.setText(R.string.ble_not_found);
				return;
			}
			show();
		}
	};

	@Override
	protected void onDestroy() {
		if (imei != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
