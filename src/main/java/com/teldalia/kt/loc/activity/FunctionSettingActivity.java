package com.teldalia.kt.loc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teldalia.kt.action.BleUpdateCheckAction;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.IFunctionSettingView;
import com.teldalia.kt.loc.presenter.FunctionSettingPresenter;
import com.teldalia.kt.network.NetTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Function settings of the current watch (More menu). The rows come from the presenter; this
 * screen adds the scheduled power on/off and, for the watch's admin, the factory reset. A row
 * opens its screen; the "watch flip" row is the auto-answer switch.
 */
public class FunctionSettingActivity extends CustomTitleBarActivity implements IFunctionSettingView, AdapterView.OnItemClickListener,
		NetTask.IHttpHandler {
	private FunctionSettingPresenter presenter;
	private SettingMenuAdapter adapter;
	private List<WearerPara> paras = new ArrayList<WearerPara>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_setting);
		centerView.setText(R.string.function_setting);
		mLeftImageView.setVisibility(View.VISIBLE);
		ListView list = (ListView) findViewById(R.id.function_setting_list);
		adapter = new SettingMenuAdapter(this, new SettingMenuAdapter.Arrow() {
			@Override
			public int arrowOf(GetMoreData item) {
				if (item.nameId != R.string.setting_watchflip) return item.arrowId;
				return "2".equals(value("autoAnswer")) ? R.drawable.kaiguan_kai : R.drawable.kaiguan_guan;
			}
		});
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		presenter = new FunctionSettingPresenter(this, getClass().getName(), this);
		List<GetMoreData> items = new ArrayList<GetMoreData>(presenter.buildMoreItems());
		Wearer wearer = presenter.getWearer();
		if (wearer != null && wearer.imei != null) {
			items.add(new GetMoreData(-1, R.string.getmore_timingstart, R.drawable.icon_setting_time_reset, R.drawable.jiantou));
			if (wearer.isAdmin == 1) {
				items.add(new GetMoreData(-1, R.string.set_watchfactory_title, R.drawable.icon_setting_updata_ota, R.drawable.jiantou));
			}
		}
		adapter.setItems(items);
		presenter.refreshParas();
	}

	private String value(String key) {
		for (WearerPara p : paras) {
			if (key.equals(p.key)) return p.value;
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int name = adapter.getItem(position).nameId;
		Class<?> target = null;
		if (name == R.string.setting_quiettime || name == R.string.setting_silencetime) {
			target = SettingQuietTimeActivity.class;
		} else if (name == R.string.setting_antiaddiction) {
			target = TimeManagementActivity.class;
		} else if (name == R.string.setting_mode) {
			target = SettingTrackerAppActivity.class;
		} else if (name == R.string.setting_callreminder) {
			target = SettingCallReminderActivity.class;
		} else if (name == R.string.setting_wificonnection) {
			target = SettingWifiConnectionActivity.class;
		} else if (name == R.string.walk_disable) {
			target = WalkDisableActivity.class;
		} else if (name == R.string.getmore_timingstart) {
			target = SettingWatchAutoPowerActivity.class;
		} else if (name == R.string.set_watchfactory_title) {
			target = SettingRestFactoryActivity.class;
		} else if (name == R.string.setting_watchflip) {
			presenter.sendAutoAnswerSet();
		} else if (name == R.string.setting_watchbluetooth) {
			presenter.checkBleUpdate(this, this);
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
		paras = wearerParas;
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
	public void notifyToast(String msg) {
		if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void NoticeSuccess(KtAction action) {
		String desc = action instanceof BleUpdateCheckAction ? ((BleUpdateCheckAction) action).getDesc() : null;
		if (TextUtils.isEmpty(desc)) {
			notifyToast(getString(R.string.no_ble_update));
		} else {
			new AlertDialog.Builder(this).setTitle(R.string.setting_watchbluetooth).setMessage(desc)
					.setPositiveButton(com.teldalia.kt.R.string.btn_ok, null).show();
		}
	}

	@Override
	public void NoticeError(KtAction action, int req) {
		notifyToast(getString(R.string.no_ble_update));
	}

	@Override
	public void NoticeHttpError(KtAction action, int req) {
		notifyToast(getString(com.teldalia.kt.R.string.err_network));
	}

	@Override
	public void NoticeUpDateSuccess(KtAction action) {
		NoticeSuccess(action);
	}
}
