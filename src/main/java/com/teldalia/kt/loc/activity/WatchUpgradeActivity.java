package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.protocol.UpgradeWatchCallBack;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.OkHUtils;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * Asks the TMS host whether a newer software exists for the current watch's model
 * (OkHUtils.getUpgradeWatchInfo) and shows it. The answer is kept in the preferences
 * "upgrade_watch_info" (needUpgrade), from which the More menu draws its red dot.
 */
public class WatchUpgradeActivity extends CustomTitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_upgrade);
		Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
		centerView.setText(wearer != null && FunUtils.isX2(wearer.imei) ? R.string.phone_upgrade : R.string.watch_upgrade);
		mLeftImageView.setVisibility(View.VISIBLE);
		if (wearer == null || wearer.imei == null) return;
		String model = LoveSdk.getLoveSdk().productIdMap.get(wearer.imei);
		state(getString(com.teldalia.kt.R.string.tips_network_waiting));
		OkHUtils.getUpgradeWatchInfo(model == null ? "" : model.toLowerCase(), versionCode(LoveSdk.getLoveSdk().r.get(wearer.imei)),
				new UpgradeWatchCallBack() {
					@Override
					public void onError(Call call, Exception e) {
						state(getString(com.teldalia.kt.R.string.err_network));
					}

					@Override
					public void onResponse(Object response) {
						show((String) response);
					}
				});
		setResult(RESULT_OK);
	}

	/** The watch's firmware version ("3.0") as the whole number the TMS compares. */
	private static int versionCode(String fVer) {
		try {
			return (int) Double.parseDouble(fVer);
		} catch (Exception e) {
			return 0;
		}
	}

	private void state(String text) {
		((TextView) findViewById(R.id.watch_upgrade_state_tv)).setText(text);
	}

	private void show(String body) {
		try {
			JSONObject data = new JSONObject(body).getJSONObject("data");
			boolean update = data.optInt("isUpdate") == 1;
			getSharedPreferences("upgrade_watch_info", Context.MODE_PRIVATE).edit().putBoolean("needUpgrade", update).apply();
			findViewById(R.id.upgrade_info_rl).setVisibility(update ? View.VISIBLE : View.GONE);
			if (update) {
				((TextView) findViewById(R.id.watch_upgrade_ver_tv)).setText(data.isNull("versionName") ? String.valueOf(data.optInt("versionCode")) : data.optString("versionName"));
				((TextView) findViewById(R.id.watch_upgrade_des_tv)).setText(data.optString("desc"));
				((TextView) findViewById(R.id.watch_upgrade_time_tv)).setText(data.optString("time"));
				state(getString(R.string.watch_upgrade_info));
			} else {
				state(getString(R.string.watch_upgrade_latest));
			}
		} catch (Exception e) {
			state(getString(com.teldalia.kt.R.string.err_network));
		}
	}
}
