package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.Constant;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipFile;

/**
 * The child's talk with the watch: the moments ("taunts") the child left on the watch over the
 * last week, read with Q_USER_MOMENTS ({"data":[{"id","createUser","content","createTime"}]}),
 * the watch's emoticon set (GET_ALL_EMOTICON, a zip fetched when the server has a newer version
 * than the one kept), and the way into the live chat (the watch's instant messages).
 */
public class HumanComputerInteractActivity extends CustomTitleBarActivity {
	static final long WEEK_MS = 7L * 24 * 3600 * 1000;
	/** The name of the last emoticon zip received. */
	static final String KEY_EMOTION_ZIP = "key_emotion_zip";
	private String imei;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_human_computer_interact);
		mLeftImageView.setVisibility(View.VISIBLE);
		centerView.setText(R.string.function_hci);
		imei = LoveSdk.getLoveSdk().getCurrentWearer() == null ? null : LoveSdk.getLoveSdk().getCurrentWearer().imei;
		if (imei == null) {
			finish();
			return;
		}
		ListView list = (ListView) findViewById(R.id.hci_taunt_list);
		list.setEmptyView(findViewById(R.id.hci_taunt_empty));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		findViewById(R.id.hci_live_chat).setOnClickListener(this);
		IntentFilter filter = new IntentFilter("com.teldalia.kt.babyband.x2tauntquery");
		filter.addAction("com.teldalia.kt.babyband.emotionget");
		registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
		showEmotions(Utils.getStringSharedPreferences(this, KEY_EMOTION_ZIP, SocketManager.loginMethod));
		SocketManager.addEmotionGetPkg(Utils.getIntSharedPreferences(this, Constant.Preferences.KEY_EMOTION_VER, 0, SocketManager.loginMethod));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long now = System.currentTimeMillis();
		SocketManager.addTauntQueryPkg(imei, f.format(new Date(now - WEEK_MS)), f.format(new Date(now)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hci_live_chat) {
			startActivity(new Intent(this, LiveChatActivity.class).putExtra("imei", imei));
		} else {
			super.onClick(v);
		}
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!"0".equals(intent.getStringExtra("status"))) {
				return;
			}
			if ("com.teldalia.kt.babyband.emotionget".equals(intent.getAction())) {
				Utils.setSharedPreferencesAll(HumanComputerInteractActivity.this, intent.getStringExtra("msg"), KEY_EMOTION_ZIP, SocketManager.loginMethod);
				showEmotions(intent.getStringExtra("msg"));
				return;
			}
			try {
				JSONArray data = new JSONObject(intent.getStringExtra("msg")).getJSONArray("data");
				adapter.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject m = data.getJSONObject(i);
					adapter.add(m.optString("createTime") + "\n" + m.optString("content"));
				}
			} catch (Exception e) {
				// not a list of moments
			}
		}
	};

	/** The number of emoticons in the zip saved under this name (Utils.ZIP_PATH). */
	private void showEmotions(String zipName) {
		int n = 0;
		if (!TextUtils.isEmpty(zipName)) {
			try (ZipFile zip = new ZipFile(new File(Utils.ZIP_PATH, zipName + ".zip"))) {
				n = zip.size();
			} catch (Exception e) {
				// not fetched yet
			}
		}
		((TextView) findViewById(R.id.hci_emotion_tv)).setText(getString(R.string.hci_emotions, n));
	}

	@Override
	protected void onDestroy() {
		if (imei != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
