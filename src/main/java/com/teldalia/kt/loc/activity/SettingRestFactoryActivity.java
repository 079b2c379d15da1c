package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ISettingRestFactoryView;
import com.teldalia.kt.loc.presenter.SettingRestFactoryPresenter;
import com.teldalia.kt.res.ConfirmDialog;

/** Resets the current watch to its factory settings, after a confirmation. */
public class SettingRestFactoryActivity extends CustomTitleBarActivity implements ISettingRestFactoryView {
	private SettingRestFactoryPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_reset_factory);
		centerView.setText(R.string.set_watchfactory_title);
		mLeftImageView.setVisibility(View.VISIBLE);
		findViewById(R.id.reset_factory_btn).setOnClickListener(this);
		presenter = new SettingRestFactoryPresenter(this, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reset_factory_btn) {
			presenter.showResetDialog();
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
	public void notifyShowSettingDialog() {
		new ConfirmDialog(this).createDialog(getString(R.string.set_factory_hinttitle), getString(com.teldalia.kt.R.string.title_warning),
				new ConfirmDialog.OnBttonClick() {
					@Override
					public void clickOK() {
						presenter.resetDevice();
					}

					@Override
					public void clickcan() {
					}
				}).show();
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
