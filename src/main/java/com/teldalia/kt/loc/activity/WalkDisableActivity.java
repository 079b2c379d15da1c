package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IWalkDisableView;
import com.teldalia.kt.loc.presenter.WalkDisablePresenter;

/** The X2 watch's "walk to disable" (distance reminder) switch. */
public class WalkDisableActivity extends CustomTitleBarActivity implements IWalkDisableView {
	private WalkDisablePresenter presenter;
	private ImageView switchIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walk_disable);
		centerView.setText(R.string.walk_disable);
		mLeftImageView.setVisibility(View.VISIBLE);
		switchIv = (ImageView) findViewById(R.id.walk_disable_switch);
		switchIv.setOnClickListener(this);
		presenter = new WalkDisablePresenter(this, this);
		presenter.loadSetting();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.walk_disable_switch) {
			presenter.toggleWalkSwitch();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.destroy();
	}

	@Override
	public void updateDistanceRemindArrow(int resId) {
		switchIv.setImageResource(resId);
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
}
