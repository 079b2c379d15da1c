package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GameData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

/**
 * The watch's games (drum, gun, magic): a tap sends one to the watch (SET_GAME with its type 1-3,
 * type 0 closes the running one); the watch's game state comes back as SEND_GAME_STATUS.
 */
public class GameListActivity extends CustomTitleBarActivity {
	/** Game types as sent to the watch, in list order; 0 closes the game. */
	static final int CLOSE = 0;
	private static final int[] NAMES = {R.string.game_type_drum, R.string.game_type_gun, R.string.game_type_magic};
	private String imei;
	private TextView tvStatus;
	private View btnClose;
	private int sending = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);
		mLeftImageView.setVisibility(View.VISIBLE);
		centerView.setText(R.string.function_game);
		imei = LoveSdk.getLoveSdk().getCurrentWearer() == null ? null : LoveSdk.getLoveSdk().getCurrentWearer().imei;
		if (imei == null) {
			finish();
			return;
		}
		tvStatus = (TextView) findViewById(R.id.game_status_tv);
		btnClose = findViewById(R.id.game_close_btn);
		btnClose.setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.activity_game_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (int name : NAMES) adapter.add(getString(name));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sendGame(position + 1);
			}
		});
		IntentFilter filter = new IntentFilter("com.teldalia.kt.babyband.gameset");
		filter.addAction("com.teldalia.kt.babyband.gamepush");
		registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
		showStatus();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.game_close_btn) {
			sendGame(CLOSE);
		} else {
			super.onClick(v);
		}
	}

	/** Sends game `type` (or CLOSE) to the watch from this user. */
	void sendGame(int type) {
		if (!SocketUtils.hasNetwork(this)) {
			toast(getString(R.string.err_network));
			return;
		}
		sending = type;
		showProgressDlg(getString(type == CLOSE ? R.string.game_closing : R.string.game_opening));
		SocketManager.addGameSetPkg(imei, type, LoveSdk.getLoveSdk().getUserId(), "1");
	}

	private void showStatus() {
		GameData game = LoveSdk.getLoveSdk().w.get(imei);
		boolean open = game != null && game.enable;
		tvStatus.setText(open ? R.string.game_opened : R.string.game_closed);
		btnClose.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.teldalia.kt.babyband.gameset".equals(intent.getAction())) {
				dismissProgressDlg();
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {
					toast(getString(sending == CLOSE ? R.string.game_closed : R.string.game_begin_game));
				} else if (Utils.isNotOnLine(status)) {
					toast(getString(R.string.not_online, LoveSdk.getLoveSdk().getWearerName(imei)));
				} else {
					toast(intent.getStringExtra("msg"));
				}
			}
			showStatus();
		}
	};

	private void toast(String msg) {
		if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		if (imei != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
