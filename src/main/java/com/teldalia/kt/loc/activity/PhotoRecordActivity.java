package com.teldalia.kt.loc.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IPhotoRecordView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.UmengClickEventConstant;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * The watch's album: asks the watch to take a photo (silently or with a prompt) or to make a
 * recording, by remote command, and shows how many of the photos, videos and recordings it sent
 * back (chat types 6, 10 and 7) are unseen; each row opens its list. The watch is the "imei" extra.
 */
public class PhotoRecordActivity extends CustomTitleBarActivity implements IPhotoRecordView {
	/** Remote commands: silent photo, photo with a prompt on the watch, silent recording. */
	static final String CMD_SILENT_PHOTO = "jmpz", CMD_PROMPT_PHOTO = "tspz", CMD_RECORD = "jmly";
	private String imei;
	private String user;
	private TextView photoUnread, videoUnread, recordUnread;
	private View waitView, takePhoto, takeRecord;
	/** The command sent and not answered yet. */
	private String pending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_record);
		mLeftImageView.setVisibility(View.VISIBLE);
		centerView.setText(R.string.function_pic_rec);
		imei = getIntent().getStringExtra("imei");
		if (TextUtils.isEmpty(imei) && LoveSdk.getLoveSdk().getCurrentWearer() != null) {
			imei = LoveSdk.getLoveSdk().getCurrentWearer().imei;
		}
		user = Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod);
		photoUnread = (TextView) findViewById(R.id.photo_unread);
		videoUnread = (TextView) findViewById(R.id.video_unread);
		recordUnread = (TextView) findViewById(R.id.record_unread);
		waitView = findViewById(R.id.photo_record_wait);
		takePhoto = findViewById(R.id.photo_record_take_photo);
		takeRecord = findViewById(R.id.photo_record_record);
		takePhoto.setOnClickListener(this);
		takeRecord.setOnClickListener(this);
		findViewById(R.id.photo_list_ll).setOnClickListener(this);
		findViewById(R.id.video_list_ll).setOnClickListener(this);
		findViewById(R.id.record_list_ll).setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.babyband.wearerparaset");
		filter.addAction("com.teldalia.kt.babyband.pimsgpush");
		filter.addAction("com.teldalia.kt.babyband.rvmsgpush");
		filter.addAction("com.teldalia.kt.babyband.vfmsgpush");
		registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateShowInfoUI();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.photo_record_take_photo) {
			notifyShowPhotoTypeDialog();
		} else if (id == R.id.photo_record_record) {
			send(CMD_RECORD);
		} else if (id == R.id.photo_list_ll) {
			notifyGo2PhotoList(imei);
		} else if (id == R.id.video_list_ll) {
			nofityGo2VideoList(imei);
		} else if (id == R.id.record_list_ll) {
			notifyGo2RecordList(imei);
		} else {
			super.onClick(v);
		}
	}

	/** Sends one remote command to the watch: kt*name*imei*account*. */
	void send(String name) {
		if (!SocketUtils.hasNetwork(this)) {
			notifyToast(getString(R.string.err_network));
			return;
		}
		MobclickAgent.onEvent(this, CMD_RECORD.equals(name) ? UmengClickEventConstant.JMLY
				: CMD_SILENT_PHOTO.equals(name) ? UmengClickEventConstant.JMPZ : UmengClickEventConstant.TSPZ);
		pending = name;
		waitView.setVisibility(View.VISIBLE);
		updateFuncBtnBackground(R.drawable.round_gray_disable_bg);
		SocketManager.addCMDSendPkg(name, imei, "kt*" + name + "*" + imei + "*" + LoveSdk.getLoveSdk().getAccountId() + "*");
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!"com.teldalia.kt.babyband.wearerparaset".equals(intent.getAction())) {
				updateShowInfoUI(); // a photo, recording or video came back
				return;
			}
			String msg = intent.getStringExtra("msg");
			String status = intent.getStringExtra("status");
			String cmd = pending;
			// a success names its command; a failure of a command sent from here is taken as its answer
			if (cmd == null || "0".equals(status) && (msg == null || !msg.contains("*" + cmd))) {
				return;
			}
			pending = null;
			notifyStopAnimation(cmd);
			if ("0".equals(status)) {
				notifySendSuccess(getString(CMD_RECORD.equals(cmd) ? R.string.photo_record_record_sent : R.string.photo_record_photo_sent));
			} else if (Utils.isNotOnLine(status)) {
				notifyToast(getString(R.string.not_online, LoveSdk.getLoveSdk().getWearerName(imei)));
			} else {
				notifyToast(msg);
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void showUnread(TextView v, int num) {
		v.setText(String.valueOf(num));
		v.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	private void openList(int type) {
		startActivity(new Intent(this, PhotoRecordListActivity.class).putExtra("imei", imei).putExtra("type", type));
	}

	// ---- IPhotoRecordView ----

	@Override
	public void notifyToBack() {
		finish();
	}

	@Override
	public void updateFuncBtnBackground(int res) {
		takePhoto.setBackgroundResource(res);
		takeRecord.setBackgroundResource(res);
		takePhoto.setEnabled(res != R.drawable.round_gray_disable_bg);
		takeRecord.setEnabled(res != R.drawable.round_gray_disable_bg);
	}

	@Override
	public void updatePhotoUnreadUI(int num) {
		showUnread(photoUnread, num);
	}

	@Override
	public void updateVideoUnreadUI(int num) {
		showUnread(videoUnread, num);
	}

	@Override
	public void updateRecordUnreadUI(int num) {
		showUnread(recordUnread, num);
	}

	@Override
	public void updateShowInfoUI() {
		LoveAroundDataBase db = LoveAroundDataBase.getInstance(this);
		updatePhotoUnreadUI(db.countUnplayedType6Voices(user, imei));
		updateVideoUnreadUI(db.countUnplayedType10Voices(user, imei));
		updateRecordUnreadUI(db.countUnplayedType7Voices(user, imei));
	}

	@Override
	public void notifyStopAnimation(String xmjs) {
		waitView.setVisibility(View.GONE);
		updateFuncBtnBackground(R.drawable.round_blue_bg);
	}

	@Override
	public void nofityGo2VideoList(String imei) {
		openList(10);
	}

	@Override
	public void notifyGo2PhotoList(String imei) {
		openList(6);
	}

	@Override
	public void notifyGo2RecordList(String imei) {
		openList(7);
	}

	@Override
	public void notifySendSuccess(String sdcypzcg) {
		notifyToast(sdcypzcg);
	}

	@Override
	public void notifyShowDialog(String tag) {
		showProgressDlg(tag);
	}

	/** Silent photo or a photo the child is told about. */
	@Override
	public void notifyShowPhotoTypeDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.take_photo)
				.setItems(new String[]{getString(R.string.photo_record_silent), getString(R.string.photo_record_prompt)},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								send(which == 0 ? CMD_SILENT_PHOTO : CMD_PROMPT_PHOTO);
							}
						}).show();
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void notifyToast(String str) {
		if (!TextUtils.isEmpty(str)) Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void hideVideoFunc() {
		findViewById(R.id.video_list_ll).setVisibility(View.GONE);
	}

	@Override
	public void hintRecordVideo() {
		notifyToast(getString(R.string.string_func_not_support));
	}
}
