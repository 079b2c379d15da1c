package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.InsurancePolicy;

/** The watch's insurance policy, as the last CHECK_INSURANCE_INFO reply gave it (LoveSdk.h). */
public class InsuranceCheckActivity extends CustomTitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_check);
		centerView.setText(R.string.insurance_check);
		mLeftImageView.setVisibility(View.VISIBLE);
		InsurancePolicy p = LoveSdk.getLoveSdk().h;
		if (p == null) return;
		text(R.id.insurance_check_company, p.getInsuranceCommpany());
		text(R.id.insurance_check_insured, p.getInsuredName());
		text(R.id.insurance_check_holder, p.getPhName());
		text(R.id.insurance_check_phone, p.getPhPhone());
		text(R.id.insurance_check_time, p.getCreatedTime());
	}

	private void text(int id, String value) {
		((TextView) findViewById(id)).setText(value == null ? "" : value);
	}
}
