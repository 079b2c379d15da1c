package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ICallTimeView;
import com.teldalia.kt.loc.presenter.CallTimePresenter;

/**
 * Limit of one phone call of the watch (X2): 60 s, 120 s, unlimited or a typed number of seconds.
 * The title button saves.
 */
public class CallTimeActivity extends CustomTitleBarActivity implements ICallTimeView {
	/** Rows in the order of the codes showCurrentLimit gives (1 = 60 s, 2 = 120 s, 3 = unlimited, 4 = custom). */
	private static final int[] ROWS = {R.id.call_time_half_rl, R.id.call_time_hour_rl, R.id.call_time_unlimited_rl, R.id.call_time_custom_rl};
	private static final int[] CHECKS = {R.id.call_time_half_iv, R.id.call_time_hour_iv, R.id.call_time_unlimited_iv, R.id.call_time_custom_iv};
	/** The presenter's type of each row: the value it sends for it. */
	private static final int[] TYPES = {CallTimePresenter.HALF_HOUR_TYPE, CallTimePresenter.HOUR_TYPE, CallTimePresenter.UNLIMITED_TYPE,
			CallTimePresenter.CUSTOM_TYPE};
	private CallTimePresenter presenter;
	private EditText customEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_time);
		centerView.setText(R.string.call_time_setting);
		mLeftImageView.setVisibility(View.VISIBLE);
		rightViewText.setText(R.string.setting_save);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setOnClickListener(this);
		customEt = (EditText) findViewById(R.id.call_time_custom_et);
		for (int id : ROWS) findViewById(id).setOnClickListener(this);
		presenter = new CallTimePresenter(this, this);
		presenter.loadSettings();
		presenter.showCurrentLimit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.teldalia.kt.R.id.ivTitleBtnRightText) {
			presenter.saveCallTime(customEt.getText().toString().trim());
			return;
		}
		for (int i = 0; i < ROWS.length; i++) {
			if (ROWS[i] == id) {
				check(i);
				return;
			}
		}
		super.onClick(v);
	}

	private void check(int row) {
		for (int i = 0; i < CHECKS.length; i++) findViewById(CHECKS[i]).setVisibility(i == row ? View.VISIBLE : View.INVISIBLE);
		presenter.selectType(TYPES[row]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.release();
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

	@Override
	public void updateCallTimeLimit(int code, String time) {
		check(code - 1);
		if (code == 4) customEt.setText(time);
	}
}
