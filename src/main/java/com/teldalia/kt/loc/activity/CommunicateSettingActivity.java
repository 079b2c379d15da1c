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
import com.teldalia.kt.loc.inf.ICommunicateSettingView;
import com.teldalia.kt.loc.presenter.CommunicateSettingPresenter;

import java.util.List;

/** Communication settings of the current watch (More menu): each row opens its screen. */
public class CommunicateSettingActivity extends CustomTitleBarActivity implements ICommunicateSettingView, AdapterView.OnItemClickListener {
	private CommunicateSettingPresenter presenter;
	private SettingMenuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communicate_setting);
		centerView.setText(R.string.communicate_setting);
		mLeftImageView.setVisibility(View.VISIBLE);
		ListView list = (ListView) findViewById(R.id.communicate_setting_list);
		adapter = new SettingMenuAdapter(this, null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		presenter = new CommunicateSettingPresenter(this, getClass().getName(), this);
		adapter.setItems(presenter.getMoreItems());
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.refreshSettings();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int name = adapter.getItem(position).nameId;
		Class<?> target = null;
		if (name == R.string.communicate_filter) {
			target = CommunicatefilterActivity.class;
		} else if (name == R.string.set_familynum_ctts || name == R.string.setting_familynum || name == R.string.setting_fm_title) {
			// The contact list is where the admin unbinds members or hands over the admin role.
			target = SettingCTTSActivity.class;
		} else if (name == R.string.getmore_blufriends) {
			target = BluFriendsActivity.class;
		} else if (name == R.string.sms_receive) {
			target = SettingSMSReceiveActivity.class;
		}
		if (target != null) startActivity(new Intent(this, target));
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
