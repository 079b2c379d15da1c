package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IFastTemplateView;
import com.teldalia.kt.loc.presenter.FastTemplatePresenter;

/** The quick template the X2 watch runs (semester, vacation, …), and its reset. */
public class FastTemplateActivity extends CustomTitleBarActivity implements IFastTemplateView {
	/** Check marks of templates 1 to 5. */
	private static final int[] CHECKS = {R.id.vocation_template_semester_iv, R.id.vocation_template_vocation_iv,
			R.id.vocation_template_difficulty_iv, R.id.vocation_template_good_iv, R.id.vocation_template_wild_iv};
	private FastTemplatePresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_template);
		centerView.setText(R.string.shortcut_setting);
		mLeftImageView.setVisibility(View.VISIBLE);
		findViewById(R.id.vocation_template_reset).setOnClickListener(this);
		presenter = new FastTemplatePresenter(this, getClass().getName(), this);
		presenter.loadSetting();
		presenter.updateTemplateSelection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.refreshSetting();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vocation_template_reset) {
			presenter.resetTemplate();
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
	public void updateSelectTemplate(int template) {
		for (int i = 0; i < CHECKS.length; i++) findViewById(CHECKS[i]).setVisibility(i == template - 1 ? View.VISIBLE : View.INVISIBLE);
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
