package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IAppUseSettingsView;
import com.teldalia.kt.loc.presenter.AppUseSettingsPresenter;
import com.teldalia.kt.res.ConfirmDialog;

/**
 * Limits of one app of the X2 watch (extra "packageName"): daily use time, start warning, time
 * lock (saved by the title button) and, for a user app, uninstalling.
 */
public class AppUseSettingsActivity extends CustomTitleBarActivity implements IAppUseSettingsView {
	private static final int[] ROWS = {R.id.tv_app_time_20, R.id.tv_app_time_30, R.id.tv_app_time_60, R.id.tv_app_time_120};
	private static final int[] CHECKS = {R.id.tv_app_time_20_iv, R.id.tv_app_time_30_iv, R.id.tv_app_time_60_iv, R.id.tv_app_time_120_iv};
	private static final int[] STEPS = {AppUseSettingsPresenter.step1, AppUseSettingsPresenter.step2, AppUseSettingsPresenter.step3,
			AppUseSettingsPresenter.step4};
	private AppUseSettingsPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_usesettings);
		centerView.setText(R.string.app_usetime_set);
		mLeftImageView.setVisibility(View.VISIBLE);
		rightViewText.setText(R.string.setting_save);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setOnClickListener(this);
		for (int id : ROWS) findViewById(id).setOnClickListener(this);
		findViewById(R.id.btn_start_warn).setOnClickListener(this);
		findViewById(R.id.btn_time_control).setOnClickListener(this);
		findViewById(R.id.btn_app_uninstall).setOnClickListener(this);
		presenter = new AppUseSettingsPresenter(this, this);
		presenter.setPackageKey(getIntent().getStringExtra("packageName"));
		presenter.loadAppSettings();
		findViewById(R.id.btn_app_uninstall).setVisibility(presenter.isUserApp() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		for (int i = 0; i < ROWS.length; i++) {
			if (ROWS[i] == id) {
				presenter.setUseTimeStep(STEPS[i]);
				updateAppUseTime(STEPS[i]);
				return;
			}
		}
		if (id == com.teldalia.kt.R.id.ivTitleBtnRightText) {
			presenter.sendSettingRequest();
		} else if (id == R.id.btn_start_warn) {
			presenter.toggleStartWarn();
		} else if (id == R.id.btn_time_control) {
			presenter.toggleTimeLock();
		} else if (id == R.id.btn_app_uninstall) {
			new ConfirmDialog(this).createDialog(getString(R.string.app_uninstall_hint), getString(com.teldalia.kt.R.string.title_warning),
					new ConfirmDialog.OnBttonClick() {
						@Override
						public void clickOK() {
							presenter.sendSettingPackage(1);
						}

						@Override
						public void clickcan() {
						}
					}).show();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unregisterReceiver();
	}

	@Override
	public void updateAppUseTime(int step) {
		for (int i = 0; i < CHECKS.length; i++) findViewById(CHECKS[i]).setVisibility(STEPS[i] == step ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void changeStartWarnBtn(int startWarn) {
		((ImageView) findViewById(R.id.btn_start_warn)).setImageResource(startWarn == 1 ? R.drawable.kaiguan_kai : R.drawable.kaiguan_guan);
	}

	@Override
	public void changeAppTimeLockBtn(int enabledTimeLock) {
		((ImageView) findViewById(R.id.btn_time_control)).setImageResource(enabledTimeLock == 1 ? R.drawable.kaiguan_kai : R.drawable.kaiguan_guan);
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
	public void notifyFinish() {
		finish();
	}
}
