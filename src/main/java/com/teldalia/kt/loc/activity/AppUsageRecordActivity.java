package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IAppUsageRecordView;
import com.teldalia.kt.loc.presenter.AppUsageRecordPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Minutes the current X2 watch's apps were used on each of the last seven days (home cell). */
public class AppUsageRecordActivity extends CustomTitleBarActivity implements IAppUsageRecordView {
	private AppUsageRecordPresenter presenter;
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_usagerecord);
		centerView.setText(R.string.function_usagerecord);
		mLeftImageView.setVisibility(View.VISIBLE);
		adapter = new SimpleAdapter(this, rows, R.layout.layout_app_usagerecord_item, new String[]{"date", "minutes"},
				new int[]{R.id.app_usage_date, R.id.app_usage_minutes});
		((ListView) findViewById(R.id.app_usage_list)).setAdapter(adapter);
		presenter = new AppUsageRecordPresenter(this, this);
		presenter.loadRecords();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unregisterReceiver();
	}

	@Override
	public void notifyInfo(final List<Integer> minutes, final List<String> dates) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rows.clear();
				for (int i = dates.size() - 1; i >= 0; i--) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("date", dates.get(i));
					row.put("minutes", minutes.get(i) + getString(R.string.app_usage_unit));
					rows.add(row);
				}
				adapter.notifyDataSetChanged();
			}
		});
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
