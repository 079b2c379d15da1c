package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The watch's instant messages (chat type 9, position and text messages), reached from the
 * interaction screen and from their notification ("imei" extra): shown like the voice chat, read
 * only, and marked seen when shown.
 */
public class LiveChatActivity extends VoiceChatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_voice_record).setVisibility(View.GONE);
	}

	@Override
	protected int layout() {
		return R.layout.activity_live_chat;
	}

	@Override
	protected ArrayList<ChatBean> query() {
		LoveAroundDataBase db = LoveAroundDataBase.getInstance(this);
		ArrayList<ChatBean> list = db.queryType9Voices(user, imei, new int[]{0, 100});
		db.markType9VoicesPlayed(user, imei);
		Collections.reverse(list);
		return list;
	}
}
