package com.teldalia.kt.loc.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ISettingWatchAutoPowerView;
import com.teldalia.kt.loc.presenter.SettingWatchAutoPowerPresenter;
import com.teldalia.kt.res.ConfirmDialog;

import java.util.Map;

/**
 * Scheduled power on and off of the current watch: switch, boot and shutdown times, repeat days
 * (not on X2) and, on the models that have it, a forced shutdown. The title button saves the times.
 */
public class SettingWatchAutoPowerActivity extends CustomTitleBarActivity implements ISettingWatchAutoPowerView {
	private SettingWatchAutoPowerPresenter presenter;
	private ImageView switchIv;
	private TextView startTv, endTv, repeatTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_start_timing);
		centerView.setText(R.string.getmore_timingstart);
		mLeftImageView.setVisibility(View.VISIBLE);
		rightViewText.setText(R.string.setting_save);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setOnClickListener(this);
		switchIv = (ImageView) findViewById(R.id.timing_switch);
		startTv = (TextView) findViewById(R.id.timing_start_tv);
		endTv = (TextView) findViewById(R.id.timing_end_tv);
		repeatTv = (TextView) findViewById(R.id.timing_repeat_tv);
		switchIv.setOnClickListener(this);
		startTv.setOnClickListener(this);
		endTv.setOnClickListener(this);
		repeatTv.setOnClickListener(this);
		findViewById(R.id.forced_shutdown_bt).setOnClickListener(this);
		presenter = new SettingWatchAutoPowerPresenter(this, getClass().getName(), this);
		presenter.loadSettings();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String start = startTv.getText().toString(), end = endTv.getText().toString();
		if (id == com.teldalia.kt.R.id.ivTitleBtnRightText) {
			presenter.saveTime(start, end);
		} else if (id == R.id.timing_switch) {
			presenter.toggleSwitch(start, end);
		} else if (id == R.id.timing_start_tv) {
			presenter.onStartTimeClick(v);
		} else if (id == R.id.timing_end_tv) {
			presenter.onStopTimeClick(v);
		} else if (id == R.id.timing_repeat_tv) {
			presenter.showLocAlertDialog();
		} else if (id == R.id.forced_shutdown_bt) {
			presenter.showConfirmDialog();
		} else {
			super.onClick(v);
		}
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
	public void notifyShowConfirmDialog() {
		new ConfirmDialog(this).createDialog(getString(R.string.forced_shutdown_hint), getString(com.teldalia.kt.R.string.title_warning),
				new ConfirmDialog.OnBttonClick() {
					@Override
					public void clickOK() {
						showProgressDlg(getString(com.teldalia.kt.R.string.is_sending));
						presenter.sendTrackerCommand();
					}

					@Override
					public void clickcan() {
					}
				}).show();
	}

	@Override
	public void notifyShowLocAlertDialog(final Map<String, Integer> weekRepeat) {
		final String[] days = getResources().getStringArray(R.array.week_text2);
		final boolean[] checked = new boolean[days.length];
		for (int i = 0; i < days.length; i++) {
			Integer v = weekRepeat.get(days[i]);
			checked[i] = v != null && v == 1;
			weekRepeat.put(days[i], checked[i] ? 1 : 0);
		}
		new AlertDialog.Builder(this).setMultiChoiceItems(days, checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				weekRepeat.put(days[which], isChecked ? 1 : 0);
			}
		}).setPositiveButton(com.teldalia.kt.R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				presenter.setWeekRepeat(weekRepeat);
			}
		}).setNegativeButton(com.teldalia.kt.R.string.btn_cancel, null).show();
	}

	@Override
	public void notifyShowTimePickerDialog(final View v, int hour, int minute) {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int h, int m) {
				((TextView) v).setText(String.format("%02d:%02d", h, m));
			}
		}, hour, minute, true).show();
	}

	@Override
	public void updateBtnOnOffBackground(int resId) {
		switchIv.setImageResource(resId);
	}

	@Override
	public void updateOnOffTimellVisible(int visibility) {
		findViewById(R.id.timing_onoff_ll).setVisibility(visibility);
	}

	@Override
	public void updateForcedShutdownBtVisible(int visibility) {
		findViewById(R.id.forced_shutdown_bt).setVisibility(visibility);
	}

	@Override
	public void updateX2NoRepeatllVisible(int visibility) {
		findViewById(R.id.x2no_repeat_ll).setVisibility(visibility);
	}

	@Override
	public void updateRepeatTime(String repeat) {
		repeatTv.setText(repeat);
	}

	@Override
	public void updateRepeatTimeClickable(boolean clickable) {
		repeatTv.setClickable(clickable);
	}

	@Override
	public void updateTimeStart(String time) {
		startTv.setText(time);
	}

	@Override
	public void updateTimeEnd(String time) {
		endTv.setText(time);
	}

	@Override
	public void updateTimeStartClickable(boolean clickable) {
		startTv.setClickable(clickable);
	}

	@Override
	public void updateTimeEndClickable(boolean clickable) {
		endTv.setClickable(clickable);
	}
}
