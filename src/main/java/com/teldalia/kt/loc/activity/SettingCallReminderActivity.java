package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ISettingCallReminderView;
import com.teldalia.kt.loc.presenter.SettingCallReminderPresenter;

/**
 * How the watch announces a call: sound and vibration, sound, vibration or silent. The title
 * button sends the chosen mode.
 */
public class SettingCallReminderActivity extends CustomTitleBarActivity implements ISettingCallReminderView {
	/** Rows top to bottom, and the ring mode each stands for. */
	private static final int[] ROWS = {R.id.call_reminder_mode1, R.id.call_reminder_mode2, R.id.call_reminder_mode3, R.id.call_reminder_mode4};
	private static final int[] MODES = {2, 1, 0, 3};
	private SettingCallReminderPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_reminder);
		centerView.setText(R.string.setting_callreminder);
		mLeftImageView.setVisibility(View.VISIBLE);
		rightViewText.setText(R.string.setting_save);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setOnClickListener(this);
		for (int id : ROWS) findViewById(id).setOnClickListener(this);
		presenter = new SettingCallReminderPresenter(this, this);
		presenter.loadRingMode();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.teldalia.kt.R.id.ivTitleBtnRightText) {
			presenter.applyRingMode();
			return;
		}
		for (int i = 0; i < ROWS.length; i++) {
			if (ROWS[i] == id) {
				presenter.updateRingModeUI(MODES[i]);
				return;
			}
		}
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.release();
	}

	@Override
	public void updateUI(int v1, int v2, int v3, int v4) {
		findViewById(R.id.call_reminder_check1).setVisibility(v1 == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.call_reminder_check2).setVisibility(v2 == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.call_reminder_check3).setVisibility(v3 == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.call_reminder_check4).setVisibility(v4 == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void notifyShowDialog(String msg) {
		showProgressDlg(msg);
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void notifyToast(String msg) {
		if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyToBack() {
		finish();
	}
}
