package com.teldalia.kt.loc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * What a watch sent back to a remote command, newest first: photos (type 6), recordings (7) or
 * videos (10), by the "imei" and "type" extras. A tap shows or plays an item and marks it seen;
 * a video plays in VideoShowActivity, whose delete removes its row.
 */
public class PhotoRecordListActivity extends CustomTitleBarActivity {
	private String imei, user;
	private int type;
	private final ArrayList<ChatBean> items = new ArrayList<ChatBean>();
	private ArrayAdapter<String> adapter;
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_record_list);
		mLeftImageView.setVisibility(View.VISIBLE);
		imei = getIntent().getStringExtra("imei");
		type = getIntent().getIntExtra("type", 6);
		user = Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod);
		centerView.setText(type == 6 ? R.string.photo_record_photos : type == 7 ? R.string.photo_record_recordings : R.string.photo_record_videos);
		ListView list = (ListView) findViewById(R.id.photo_record_list);
		list.setEmptyView(findViewById(R.id.photo_record_empty));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(items.get(position));
			}
		});
		load();
	}

	private void load() {
		LoveAroundDataBase db = LoveAroundDataBase.getInstance(this);
		int[] range = {0, 100};
		items.clear();
		items.addAll(type == 6 ? db.queryType6Voices(user, imei, range) : type == 7 ? db.queryType7Voices(user, imei, range)
				: db.queryType10Voices(user, imei, range));
		adapter.clear();
		for (ChatBean c : items) {
			adapter.add(c.getTimeString() + (c.getHasRead() == 0 ? "  " + getString(R.string.photo_record_new) : ""));
		}
	}

	/** The file SocketManager saved the item to. */
	private File file(ChatBean c) {
		String dir = LoveSdk.getLoveSdk().getFileDir(), time = "" + c.getTime();
		return type == 6 ? Utils.getImageFilePath(dir, time, imei) : type == 7 ? Utils.getRecorderFile(dir, time) : Utils.getVideoFile(dir, time);
	}

	private void open(ChatBean c) {
		File f = file(c);
		if (!f.exists()) {
			Toast.makeText(this, R.string.recorde_file_not_exit, Toast.LENGTH_SHORT).show();
			return;
		}
		if (type == 6) {
			ImageView v = new ImageView(this);
			v.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
			new AlertDialog.Builder(this).setView(v).show();
		} else if (type == 10) {
			startActivityForResult(new Intent(this, VideoShowActivity.class).putExtra("chatbean", c)
					.putExtra("position", items.indexOf(c)), 10);
		} else {
			release();
			player = new MediaPlayer();
			try {
				player.setDataSource(f.getPath());
				player.prepare();
				player.start();
			} catch (Exception e) {
				release();
				Toast.makeText(this, R.string.voice_play_failed, Toast.LENGTH_SHORT).show();
			}
		}
		if (c.getHasRead() == 0) {
			LoveAroundDataBase.getInstance(this).markVoicePlayed(user, imei, c.getId() + "", LoveAroundDataBase.nullDBChange);
			load();
		}
	}

	/** VideoShowActivity gives 1100 and the row's position after a delete. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1100 && data != null) {
			LoveAroundDataBase.getInstance(this).deleteType10VoiceByTime(user, imei, "" + items.get(data.getIntExtra("position", 0)).getTime());
			load();
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}
}
