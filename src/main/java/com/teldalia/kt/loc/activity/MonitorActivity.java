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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IMonitorView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.UmengPageEventConstant;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * Listen-in: the watch silently calls the guardian's number (the user's own number on this watch,
 * Wearer.userMobile) by remote command, so the guardian hears its surroundings. The number is
 * shown and can be changed here; it is saved as the user's relation to the watch.
 */
public class MonitorActivity extends CustomTitleBarActivity implements IMonitorView {
	/** The remote command that makes the watch call back. */
	static final String CMD_MONITOR = "jt";
	/** updateMonitorImg states. */
	static final int IDLE = 0, WAITING = 1;
	/** updateTvPhoneHint tags. */
	static final int HINT_NO_NUMBER = 0, HINT_NUMBER = 1;
	private Wearer wearer;
	private TextView tvPhone, tvObject, tvHint;
	private ImageView monitorImg;
	private boolean waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor);
		mLeftImageView.setVisibility(View.VISIBLE);
		centerView.setText(R.string.monitor_title);
		wearer = LoveSdk.getLoveSdk().getCurrentWearer();
		if (wearer == null) {
			notifyToBack();
			return;
		}
		tvPhone = (TextView) findViewById(R.id.monitor_phone_tv);
		tvObject = (TextView) findViewById(R.id.monitor_object_tv);
		tvHint = (TextView) findViewById(R.id.monitor_phone_hint);
		monitorImg = (ImageView) findViewById(R.id.monitor_img);
		monitorImg.setOnClickListener(this);
		findViewById(R.id.monitor_phone_rl).setOnClickListener(this);
		updateTvObject(wearer.getWearerName());
		updateTvPhoneUI(wearer.userMobile);
		updateMonitorImg(IDLE);
		registerReceiver(receiver, new IntentFilter("com.teldalia.kt.babyband.wearerparaset"), SendBroadcasts.RECEIVER_PERMISSION, null);
		notifyUmeng();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.monitor_img) {
			startMonitor();
		} else if (v.getId() == R.id.monitor_phone_rl) {
			notifyShowMyDialog(wearer.mobile, wearer);
		} else {
			super.onClick(v);
		}
	}

	/** Asks the watch to call the guardian's number: kt*jt*imei*number*. */
	void startMonitor() {
		String number = wearer.userMobile;
		if (TextUtils.isEmpty(number)) {
			notifyToast(getString(R.string.monitor_edit_hint));
			notifyShowMyDialog(wearer.mobile, wearer);
			return;
		}
		if (!SocketUtils.hasNetwork(this)) {
			notifyToast(getString(R.string.err_network));
			return;
		}
		waiting = true;
		updateMonitorImg(WAITING);
		notifyShowDialog(getString(R.string.tips_network_waiting));
		SocketManager.addCMDSendPkg(CMD_MONITOR, wearer.imei, "kt*" + CMD_MONITOR + "*" + wearer.imei + "*" + number + "*");
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getStringExtra("status"), msg = intent.getStringExtra("msg");
			if (!waiting || "0".equals(status) && (msg == null || !msg.contains("*" + CMD_MONITOR))) {
				return; // not the answer to this screen's command
			}
			waiting = false;
			notifyDismissDialog();
			updateMonitorImg(IDLE);
			if ("0".equals(status)) {
				notifyShowMyWhatDialog(wearer.userMobile);
			} else if (Utils.isNotOnLine(status)) {
				notifyToast(getString(R.string.not_online, wearer.getWearerName()));
			} else {
				notifyToast(msg);
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (wearer != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	// ---- IMonitorView ----

	@Override
	public void notifyToast(String content) {
		if (!TextUtils.isEmpty(content)) Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/** Edits the guardian's number (the watch's own number is not one the watch can call). */
	@Override
	public void notifyShowMyDialog(final String tracker_num, final Wearer wearer) {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		input.setHint(R.string.monitor_edit_hint2);
		input.setText(wearer.userMobile);
		new AlertDialog.Builder(this).setTitle(R.string.monitor_phone_what).setView(input)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String number = input.getText().toString().trim();
						if (TextUtils.isEmpty(number)) {
							notifyToast(getString(R.string.monitor_edit_hint));
						} else if (number.equals(tracker_num)) {
							notifyToast(getString(R.string.monitor_same_number));
						} else {
							wearer.userMobile = number;
							SocketManager.addWearerUpdatePkg(wearer, 2);
							updateTvPhoneUI(number);
						}
					}
				}).setNegativeButton(R.string.dialog_cancel, null).show();
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void updateMonitorImg(int flag) {
		monitorImg.setEnabled(flag != WAITING);
		monitorImg.setAlpha(flag == WAITING ? 0.4f : 1f);
	}

	@Override
	public void updateTvPhoneUI(String guardianNum) {
		tvPhone.setText(guardianNum == null ? "" : guardianNum);
		updateTvPhoneHint(TextUtils.isEmpty(guardianNum) ? HINT_NO_NUMBER : HINT_NUMBER);
	}

	@Override
	public void updateTvObject(String guardian_name) {
		tvObject.setText(getString(R.string.monitor_hint, guardian_name));
	}

	@Override
	public void notifyShowDialog(String tag) {
		showProgressDlg(tag);
	}

	@Override
	public void notifyUmeng() {
		MobclickAgent.onEvent(this, UmengPageEventConstant.MONITOR);
	}

	@Override
	public void notifyToBack() {
		finish();
	}

	/** The watch is calling: tells the guardian to expect the call on that number. */
	@Override
	public void notifyShowMyWhatDialog(String radio) {
		new AlertDialog.Builder(this).setMessage(getString(R.string.monitor_calling, radio))
				.setPositiveButton(R.string.dialog_ok, null).show();
	}

	@Override
	public void updateTvPhoneHint(int tag) {
		tvHint.setText(tag == HINT_NO_NUMBER ? R.string.monitor_edit_hint : R.string.monitor_edit_hint2);
	}
}
