package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ICommunicatefilterView;
import com.teldalia.kt.loc.presenter.CommunicatefilterPresenter;

import java.util.List;

/** Call filter of the current watch: the whitelist switch and the call-time limit. */
public class CommunicatefilterActivity extends CustomTitleBarActivity implements ICommunicatefilterView, AdapterView.OnItemClickListener {
	private CommunicatefilterPresenter presenter;
	private SettingMenuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communicatefilter);
		centerView.setText(com.teldalia.kt.R.string.communicate_filter);
		mLeftImageView.setVisibility(View.VISIBLE);
		ListView list = (ListView) findViewById(R.id.Communicate_filter_list);
		adapter = new SettingMenuAdapter(this, new SettingMenuAdapter.Arrow() {
			@Override
			public int arrowOf(GetMoreData item) {
				if (item.nameId != R.string.setting_whitelist && item.nameId != R.string.setting_whitelist2) return item.arrowId;
				String imei = presenter.getWearer() == null ? null : presenter.getWearer().imei;
				return LoveSdk.getLoveSdk().trackerData.getWearerParaValue(imei, "whiteList") == 1 ? R.drawable.kaiguan_kai : R.drawable.kaiguan_guan;
			}
		});
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		presenter = new CommunicatefilterPresenter(this, getClass().getName(), this);
		adapter.setItems(presenter.getMoreItems());
		presenter.refreshSettings();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int name = adapter.getItem(position).nameId;
		if (name == R.string.setting_whitelist || name == R.string.setting_whitelist2) {
			presenter.toggleWhiteList();
		} else if (name == R.string.call_time_setting) {
			startActivity(new Intent(this, CallTimeActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.release();
	}

	@Override
	public void notifyAdapterSetData(List<WearerPara> wearerParas) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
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
	public void notifySetItemData(List<GetMoreData> moreItems) {
		adapter.setItems(moreItems);
	}

	@Override
	public void notifyToast(String msg) {
		if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
