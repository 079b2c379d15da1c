package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.APPData;
import com.teldalia.kt.loc.inf.IAppAddView;
import com.teldalia.kt.loc.presenter.AppAddPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The app store of the X2 watch: "add" sends an app to the watch; installed ones are marked. */
public class AppAddActivity extends CustomTitleBarActivity implements IAppAddView {
	private AppAddPresenter presenter;
	private List<APPData> apps = new ArrayList<APPData>();
	private AppAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_add);
		centerView.setText(R.string.app_add);
		mLeftImageView.setVisibility(View.VISIBLE);
		adapter = new AppAdapter();
		((ListView) findViewById(R.id.app_add_list)).setAdapter(adapter);
		presenter = new AppAddPresenter(this, this);
		showProgressDlg(getString(com.teldalia.kt.R.string.tips_network_waiting));
		presenter.loadAppList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.release();
	}

	private void send(APPData app) {
		JSONArray array = new JSONArray();
		try {
			array.put(new JSONObject().put("packageName", app.packageName).put("name", app.name).put("url", app.url).put("icon", app.icon));
		} catch (Exception e) {
			// the fields are plain strings
		}
		presenter.sendStory(array);
	}

	@Override
	public void notifyDataSetChanged(List<APPData> appList) {
		apps = appList;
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

	class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context ctx = AppAddActivity.this;
			if (convertView == null) convertView = LayoutInflater.from(ctx).inflate(R.layout.layout_app_add_item, parent, false);
			final APPData app = apps.get(position);
			((TextView) convertView.findViewById(R.id.tv_app_add_title)).setText(app.name);
			Button add = (Button) convertView.findViewById(R.id.btn_app_add);
			add.setText(app.installed == 1 ? R.string.app_installed : R.string.app_add);
			add.setEnabled(app.installed != 1);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(app);
				}
			});
			return convertView;
		}
	}
}
