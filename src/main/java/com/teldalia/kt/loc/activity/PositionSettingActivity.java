package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.IPositionSettingView;
import com.teldalia.kt.loc.presenter.PositionSettingPresenter;
import com.teldalia.kt.res.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Positioning settings of the current watch (More menu): the presenter's rows, plus the watch's
 * city and the "locate by SMS" switch. Rows are dispatched by their title through the presenter.
 */
public class PositionSettingActivity extends CustomTitleBarActivity implements IPositionSettingView, AdapterView.OnItemClickListener {
	private PositionSettingPresenter presenter;
	private SettingMenuAdapter adapter;
	private List<WearerPara> settings = new ArrayList<WearerPara>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_setting);
		centerView.setText(R.string.position_setting);
		mLeftImageView.setVisibility(View.VISIBLE);
		ListView list = (ListView) findViewById(R.id.local_setting_list);
		adapter = new SettingMenuAdapter(this, new SettingMenuAdapter.Arrow() {
			@Override
			public int arrowOf(GetMoreData item) {
				if (item.nameId != R.string.setting_smslocation) return item.arrowId;
				return "1".equals(smsLoc()) ? R.drawable.kaiguan_kai : R.drawable.kaiguan_guan;
			}
		});
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		presenter = new PositionSettingPresenter(this, getClass().getName(), this);
		presenter.loadMenu();
		presenter.refreshSettings();
	}

	private String smsLoc() {
		for (WearerPara p : settings) {
			if ("smslocSwh".equals(p.key)) return p.value;
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int name = adapter.getItem(position).nameId;
		if (name == R.string.setting_smslocation) {
			presenter.setLocSmsSwitch("1".equals(smsLoc()) ? "0" : "1", view);
		} else {
			presenter.onMenuItemClick(getString(name));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.release();
	}

	@Override
	public void notifyCreateAdapter(List<GetMoreData> menuItems) {
		List<GetMoreData> items = new ArrayList<GetMoreData>(menuItems);
		items.add(new GetMoreData(-1, R.string.city_set, R.drawable.icon_setting_gohome, R.drawable.jiantou));
		items.add(new GetMoreData(-1, R.string.setting_smslocation, R.drawable.icon_setting_gohome, R.drawable.kaiguan_guan));
		adapter.setItems(items);
	}

	@Override
	public void notifyAdapterDataChanged(List<WearerPara> wearerSettings) {
		settings = wearerSettings == null ? new ArrayList<WearerPara>() : wearerSettings;
		adapter.notifyDataSetChanged();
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

	/** Switching SMS location on is confirmed first: the watch then answers by SMS. */
	@Override
	public void notifyShowMyDialog(final String status, View view) {
		new ConfirmDialog(this).createDialog(getString(R.string.setting_smsloc_hint), getString(com.teldalia.kt.R.string.title_warning),
				new ConfirmDialog.OnBttonClick() {
					@Override
					public void clickOK() {
						notifyShowDialog(getString(com.teldalia.kt.R.string.tips_network_waiting));
						presenter.sendLocSmsSetting(status);
					}

					@Override
					public void clickcan() {
					}
				}).show();
	}

	@Override
	public void notifyGo2CitySetActivity() {
		startActivity(new Intent(this, CitySetActivity.class));
	}

	// The screens below belong to the location jobs of other areas; no job of this menu reaches them.
	@Override
	public void notifyGo2PhotoLocActivity() {
	}

	@Override
	public void notifyGo2CommonGMapActivity() {
	}

	@Override
	public void notifyGo2LocationAlertAmapActivity() {
	}

	@Override
	public void notifyGo2SettingAreaActivity(boolean isAMap) {
	}

	@Override
	public void notifyGo2PositionToActivity() {
	}

	@Override
	public void notifyGo2SettingLoctionModeActivity() {
	}

	@Override
	public void notifyGo2SettingLocationTimeActivity() {
	}

	@Override
	public void notifyGo2HistoryActivity() {
	}
}
