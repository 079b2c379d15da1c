package com.teldalia.kt.loc.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IVoiceChatView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.UmengClickEventConstant;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Voice chat with one watch, kept in lovearound_voice. Holding the button records a message (the
 * phone's recorder), releasing it sends it (RAU, then SAU chunks and SAE once the watch takes it);
 * a watch's messages come in through SocketManager and are played with a tap, which marks them
 * played and tells the watch (ARD). The watch is the "imei" extra (the new-voice notification),
 * else the current wearer.
 */
public class VoiceChatActivity extends CustomTitleBarActivity implements IVoiceChatView {
	/** Recordings shorter than this are not sent. */
	public static final long MIN_RECORD_MS = 1000;
	private static final int PAGE = 100;

	protected String imei;
	protected String user;
	protected final ArrayList<ChatBean> chats = new ArrayList<ChatBean>();
	private ListView listView;
	private TextView btnRecord;
	private View framVoiceBg;
	private ImageView imgRecordState;
	private ChatAdapter adapter;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private File recordFile;
	private long recordStart;
	private AlertDialog itemDialog;
	private ChatBean selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		mLeftImageView.setVisibility(View.VISIBLE);
		imei = getIntent().getStringExtra("imei");
		if (TextUtils.isEmpty(imei) && LoveSdk.getLoveSdk().getCurrentWearer() != null) {
			imei = LoveSdk.getLoveSdk().getCurrentWearer().imei;
		}
		user = Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod);
		listView = (ListView) findViewById(R.id.voice_chat_list);
		listView.setEmptyView(findViewById(R.id.tv_chat_main_show_notice));
		btnRecord = (TextView) findViewById(R.id.btn_voice_record);
		framVoiceBg = findViewById(R.id.fram_voice_bg);
		imgRecordState = (ImageView) findViewById(R.id.img_record_state);
		if (TextUtils.isEmpty(imei)) {
			notifyToBack();
			return;
		}
		updateTitle(LoveSdk.getLoveSdk().getWearerName(imei));
		btnRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					stopRecord(true);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					stopRecord(false);
				}
				return true;
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(SendBroadcasts.ACTION_AUDIO_MSG_PUSH);
		filter.addAction(SendBroadcasts.ACTION_AUDIO_MSG_SEND);
		filter.addAction(SendBroadcasts.ACTION_AUDIO_SEND_VOICE_OVER_TIME);
		filter.addAction(SendBroadcasts.ACTION_AUDIO_MSG_READ);
		filter.addAction(SendBroadcasts.ACTION_AUDIO_NOT_ONLINE);
		registerReceiver(voiceReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
		notifyListSetAdapter();
		notifyInitData();
	}

	protected int layout() {
		return R.layout.activity_voicechat;
	}

	/** The messages of this chat, oldest first. */
	protected ArrayList<ChatBean> query() {
		ArrayList<ChatBean> list = LoveAroundDataBase.getInstance(this).queryOtherVoices(user, imei, new int[]{0, PAGE});
		Collections.reverse(list);
		return list;
	}

	private final BroadcastReceiver voiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			ChatBean bean = (ChatBean) intent.getSerializableExtra("ChatBean");
			String from = bean != null ? bean.getImei() : intent.getStringExtra("imei");
			if (from != null && !from.equals(imei)) {
				return;
			}
			if (SendBroadcasts.ACTION_AUDIO_NOT_ONLINE.equals(action)) {
				notifyToast(getString(R.string.not_on_line_voice, LoveSdk.getLoveSdk().getWearerName(imei)));
			}
			notifyInitData();
		}
	};

	private void startRecord() {
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
			return;
		}
		stopPlay();
		recordStart = System.currentTimeMillis();
		recordFile = new File(getCacheDir(), recordStart + ".amr");
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordFile.getPath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			releaseRecorder();
			notifyToast(getString(R.string.voice_record_failed));
			return;
		}
		updateFramVoiceBgVisible(View.VISIBLE);
		updateImgRecordStateBackground(R.drawable.silent_record);
		updateBtnRecord(getString(R.string.text_notice_sending_record));
	}

	private void stopRecord(boolean send) {
		if (recorder == null) {
			return;
		}
		long length = System.currentTimeMillis() - recordStart;
		boolean stopped = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			stopped = false; // stopped right after starting: nothing was recorded
		}
		releaseRecorder();
		updateFramVoiceBgVisible(View.GONE);
		updateBtnRecord(getString(R.string.record_stoptalk));
		if (send) {
			sendVoice(recordFile, stopped ? length : 0);
		} else {
			recordFile.delete();
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Sends a recording of recordTime ms (the recorder's, or a given .amr file) to the watch: too
	 * short, missing or without a network it is refused; otherwise it is stored as the app's
	 * message and its announcement is queued.
	 */
	public boolean sendVoice(File file, final long recordTime) {
		if (recordTime < MIN_RECORD_MS) {
			notifyToast(getString(R.string.voice_record_too_short));
			return false;
		}
		if (file == null || file.length() == 0) {
			notifyToast(getString(R.string.recorde_file_not_exit));
			return false;
		}
		if (!SocketUtils.hasNetwork(this)) {
			notifyToast(getString(R.string.err_network));
			return false;
		}
		final ChatBean chat = new ChatBean(0, imei, user, 1, recordTime, System.currentTimeMillis(), 1, 0);
		chat.setVoiceType(0);
		final File saved = chat.getRecordeFile(this);
		saved.getParentFile().mkdirs();
		if (!file.getPath().equals(saved.getPath()) && !copy(file, saved)) {
			notifyToast(getString(R.string.recorde_file_not_exit));
			return false;
		}
		LoveAroundDataBase.getInstance(this).saveVoice(this, chat, new LoveAroundDataBase.InotifyDBhasChange() {
			@Override
			public void onChange(Object... obj) {
				SocketManager.addRecordPacket(chat, saved, recordTime);
			}

			@Override
			public void err(int... code) {
			}
		});
		notifyUmeng();
		notifyInitData();
		return true;
	}

	private static boolean copy(File from, File to) {
		try {
			java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Where the voice of a message is: the app's and pushed ones by their owner, the chunked ones in the chat folder. */
	private File voiceFile(ChatBean c) {
		File f = c.getRecordeFile(this);
		return f.exists() ? f : Utils.getRecorderFile(LoveSdk.getLoveSdk().getFileDir(), "" + c.getTime());
	}

	/** Plays a message; a watch's unplayed one is then marked played here and on the watch. */
	void play(ChatBean c) {
		File f = voiceFile(c);
		if (!f.exists()) {
			if (TextUtils.isEmpty(c.getContent())) notifyToast(getString(R.string.recorde_file_not_exit));
			return;
		}
		stopPlay();
		player = new MediaPlayer();
		try {
			player.setDataSource(f.getPath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlay();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			stopPlay();
			notifyToast(getString(R.string.voice_play_failed));
			return;
		}
		if (c.getSourceSend() == 0 && c.getHasRead() == 0) {
			LoveAroundDataBase.getInstance(this).markVoicePlayed(user, imei, c.getId() + "", LoveAroundDataBase.nullDBChange);
			if (!TextUtils.isEmpty(c.getSourceID()) && !"0".equals(c.getSourceID())) {
				SocketManager.addAudioMsgReadPkg(c.getSourceID());
			}
			notifyInitData();
		}
	}

	private void stopPlay() {
		if (player != null) {
			try {
				player.release();
			} catch (RuntimeException e) {
				// already released
			}
			player = null;
		}
	}

	/** An app message that timed out is sent again from its file. */
	private void resend(ChatBean c) {
		LoveAroundDataBase.getInstance(this).updateVoiceState(user, imei, c.getId() + "", 0, LoveAroundDataBase.nullDBChange);
		SocketManager.addRecordPacket(c, c.getRecordeFile(this), c.getRecordeTime());
		notifyInitData();
	}

	private void delete(ChatBean c) {
		File f = voiceFile(c);
		LoveAroundDataBase.getInstance(this).deleteVoice(c, LoveAroundDataBase.nullDBChange);
		f.delete();
		notifyInitData();
	}

	@Override
	protected void onDestroy() {
		if (!TextUtils.isEmpty(imei)) {
			unregisterReceiver(voiceReceiver);
		}
		releaseRecorder();
		stopPlay();
		super.onDestroy();
	}

	private class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return chats.size();
		}

		@Override
		public ChatBean getItem(int position) {
			return chats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_chat_list, parent, false);
			}
			ChatBean c = getItem(position);
			boolean mine = c.getSourceSend() != 0;
			String length = TextUtils.isEmpty(c.getContent()) ? Math.max(1, c.getRecordeTime() / 1000) + "''" : c.getContent();
			((TextView) view.findViewById(R.id.tv_item_chat_time)).setText(c.getTimeString());
			TextView left = (TextView) view.findViewById(R.id.tv_item_chat_time_left);
			TextView right = (TextView) view.findViewById(R.id.tv_item_chat_time_right);
			left.setText(length);
			right.setText(length);
			left.setVisibility(mine ? View.GONE : View.VISIBLE);
			right.setVisibility(mine ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.unread_point).setVisibility(!mine && c.getHasRead() == 0 ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.tv_item_chat_voice_del_right).setVisibility(mine && c.getSendState() == 1 ? View.VISIBLE : View.GONE);
			return view;
		}
	}

	// ---- IVoiceChatView ----

	@Override
	public void notifyToast(String msg) {
		if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyShowDialog(String tag) {
		showProgressDlg(tag);
	}

	@Override
	public void notifyToBack() {
		finish();
	}

	@Override
	public void notifyAdapterDataChanged() {
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	@Override
	public void notifyAdapterDataChanged(ArrayList<ChatBean> list) {
		chats.clear();
		chats.addAll(list);
		notifyAdapterDataChanged();
	}

	@Override
	public void notifyShowCheckDialog() {
		notifyShowCheckDialog1();
	}

	@Override
	public void notifyShowNoWifiDialog() {
		notifyToast(getString(R.string.err_network));
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
		if (itemDialog != null && itemDialog.isShowing()) itemDialog.dismiss();
	}

	@Override
	public void removeAllViews() {
		chats.clear();
		notifyAdapterDataChanged();
	}

	@Override
	public void updateRightViewTextVisible(int visibility) {
		rightViewText.setVisibility(visibility);
	}

	@Override
	public void updateTitle(String name) {
		centerView.setText(name);
	}

	@Override
	public void notifyUmeng() {
		MobclickAgent.onEvent(this, UmengClickEventConstant.DLYY);
	}

	@Override
	public void updateListSetSelection() {
		updateListSetSelection(chats.size() - 1);
	}

	@Override
	public void updateListSetSelection(int number) {
		if (number >= 0) listView.setSelection(number);
	}

	@Override
	public void updateFaceChooseVisible(int visibility) {
	}

	@Override
	public void updateFramVoiceBgVisible(int visibility) {
		framVoiceBg.setVisibility(visibility);
	}

	@Override
	public void updateImgRecordStateBackground(int res_id) {
		imgRecordState.setImageResource(res_id);
	}

	@Override
	public void notifyListSetAdapter() {
		adapter = new ChatAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(chats.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selected = chats.get(position);
				notifyShowConfirmDialog();
				return true;
			}
		});
	}

	@Override
	public void notifyInitViewPager(int size) {
	}

	@Override
	public void updateFunLLVisible(int Gone) {
	}

	@Override
	public void notifyHidekeyboard() {
	}

	@Override
	public void updateBtnRecord(String string) {
		btnRecord.setText(string);
	}

	@Override
	public void notifyInitExpress(String emoticon) {
	}

	@Override
	public void notifyInitTakePicBtn() {
	}

	@Override
	public void notifyLocationToTracker(int position) {
	}

	@Override
	public void notifyInitData() {
		notifyAdapterDataChanged(query());
		updateListSetSelection();
	}

	@Override
	public boolean isItemLongClickDialogShown() {
		return itemDialog != null && itemDialog.isShowing();
	}

	/** The actions on the long-pressed message: play, send again (an app message that failed), delete. */
	@Override
	public void notifyShowConfirmDialog() {
		final ChatBean c = selected;
		final boolean failed = c.getSourceSend() != 0 && c.getSendState() == 1;
		String[] items = failed
				? new String[]{getString(R.string.text_play), getString(R.string.text_re_send), getString(R.string.text_del_record)}
				: new String[]{getString(R.string.text_play), getString(R.string.text_del_record)};
		itemDialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					play(c);
				} else if (failed && which == 1) {
					resend(c);
				} else {
					notifyShowCheckDialog1();
				}
			}
		}).show();
	}

	@Override
	public void notifyShowCheckDialog1() {
		final ChatBean c = selected;
		if (c == null) return;
		itemDialog = new AlertDialog.Builder(this).setMessage(R.string.text_record_del_hint)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(c);
					}
				}).setNegativeButton(R.string.dialog_cancel, null).show();
	}

	@Override
	public void notifyLongToast(String str) {
		if (!TextUtils.isEmpty(str)) Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	@Override
	public void updateTextVoiceMsg(String vioceMsg) {
		btnRecord.setText(vioceMsg);
	}

	@Override
	public void updateTextInputUI(boolean isEditable) {
		btnRecord.setEnabled(isEditable);
	}

	@Override
	public void notifyGo2PhotoViewActivity(ChatBean item) {
	}

	@Override
	public void notifyGo2ConnectActivity(int requestCode) {
		startActivityForResult(new Intent(this, ConnectActivity.class), requestCode);
	}

	@Override
	public void notifyGo2MapActivity(double latitude, double longitude, String snippet, boolean b, String titleContent) {
	}

	@Override
	public void notifyShowSelectImageDialog(File file) {
	}

	@Override
	public ImageView notifyCreateImageView(int position) {
		return new ImageView(this);
	}
}
