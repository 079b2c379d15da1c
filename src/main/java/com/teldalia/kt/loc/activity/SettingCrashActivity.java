package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.Constant;

/**
 * The crash (collision) alarm: the switch is the watch setting "cillSwh" and, while it is on, the
 * sensitivity "cillLevel" (grades 1-4); both are read and changed like the taken-off switch.
 */
public class SettingCrashActivity extends SettingFallOffSwitchActivity {
	private static final int[] GRADES = {R.id.crash_grade1, R.id.crash_grade2, R.id.crash_grade3, R.id.crash_grade4};
	private static final int[] GRADE_HINTS = {R.string.set_crash_hint1, R.string.set_crash_hint2, R.string.set_crash_hint3, R.string.set_crash_hint4};
	private RadioGroup gradeGroup;

	@Override
	protected int layout() {
		return R.layout.activity_set_crash;
	}

	@Override
	protected int switchId() {
		return R.id.btn_preventcrash;
	}

	@Override
	protected String switchKey() {
		return Constant.WearerPara.KEY_CILLSWH;
	}

	@Override
	protected int hint(boolean on) {
		return on ? R.string.set_hint_crash_on : R.string.set_hint_crash_off;
	}

	@Override
	protected void initViews() {
		centerView.setText(R.string.set_crash_title);
		gradeGroup = (RadioGroup) findViewById(R.id.crash_grade_group);
		for (int id : GRADES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void refresh() {
		super.refresh();
		gradeGroup.setVisibility(isOn() ? View.VISIBLE : View.GONE);
		int level = value(Constant.WearerPara.KEY_CILLLEVEL);
		for (int i = 0; i < GRADES.length; i++) {
			((RadioButton) findViewById(GRADES[i])).setChecked(level == i + 1);
		}
		((TextView) findViewById(R.id.crash_grade_hint)).setText(level >= 1 && level <= 4 ? getString(GRADE_HINTS[level - 1]) : "");
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < GRADES.length; i++) {
			if (v.getId() == GRADES[i]) {
				send(Constant.WearerPara.KEY_CILLLEVEL, String.valueOf(i + 1));
				return;
			}
		}
		super.onClick(v);
	}
}
