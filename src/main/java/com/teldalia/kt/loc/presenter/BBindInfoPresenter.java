/*
 * Binds a wearer with the signed-in user as its administrator. readArguments first reads the admin
 * flag, imei and relationship picture and name from the launching intent. bindWearer then checks
 * the name and phone, stores an admin Wearer under "adminInfo" in LoveSdk's wearerInfoMap and
 * queues the final add request. The weareradd reply, caught by the receiver registered in the
 * constructor, either reports success and queues follow-up queries, or shows the server message
 * and finishes the view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IBBindInfoView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class BBindInfoPresenter implements BasePresenter {
	private Context context;
	private IBBindInfoView view;

	private boolean isAdmin;
	private String imei;
	private int relationshipPic;
	private String relationshipName;

	public BBindInfoPresenter(Context context, IBBindInfoView view) {
		this.context = context;
		this.view = view;
		registerReceiver();
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	/**
	 * Keys that are absent keep their previous values, so imei stays null if no "imei" extra is
	 * given. This must run before bindWearer, which sends these fields.
	 */
	public void readArguments(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("admin")) {
				isAdmin = intent.getExtras().getBoolean("admin");
			}
			if (intent.getExtras().containsKey("imei")) {
				imei = intent.getExtras().getString("imei");
			}
			if (intent.getExtras().containsKey("relationshipPic")) {
				relationshipPic = intent.getExtras().getInt("relationshipPic");
			}
			if (intent.getExtras().containsKey("relationshipName")) {
				relationshipName = intent.getExtras().getString("relationshipName");
			}
		}
	}

	@Override
	public void unregisterReceiver() {
		context.unregisterReceiver(bindReceiver);
		context = null;
		view = null;
	}

	@Override
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.babyband.weareradd");
		// A failure to register is swallowed, and the presenter then gets no bind replies.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(bindReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(bindReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
			}
		} catch (Exception e) {
			e.getCause();
		}
	}

	BroadcastReceiver bindReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.teldalia.kt.babyband.weareradd".equals(action)) {
				view.notifyDismissDialog();
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {
					// The device id comes from the last entry of the wearer list. A location
					// command "kt*cxwz*<id>*" is queued for it before the wearer list is queried
					// again.
					if (LoveSdk.getLoveSdk().getWearerList() != null && LoveSdk.getLoveSdk().getWearerList().size() > 0) {
						String deviceId = LoveSdk.getLoveSdk().getWearerList().get(LoveSdk.getLoveSdk().getWearerList().size() - 1).imei;
						SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, deviceId,
								"kt*cxwz*" + deviceId + "*");
					}
					SocketManager.addWearerQueryPkg();
					// Success also marks the user as holding the admin role in LoveSdk.
					LoveSdk.getLoveSdk().isAdminRole = true;
					view.notifyBindSuccess();
				} else {
					String msg = intent.getStringExtra("msg");
					view.notifyToast(msg);
					view.notifyFinish();
				}
			}
		}

	};

	public void bindWearer(String nameStr, String phoneStr) {
		// After unregisterReceiver the view is null, so calls made after release do nothing.
		if (view == null) {
			return;
		}
		// The name is checked before the phone, so only the first missing field is reported.
		if (TextUtils.isEmpty(nameStr)) {
			view.notifyToast(context.getString(R.string.bind_info_hint1));
		} else if (TextUtils.isEmpty(phoneStr)) {
			view.notifyToast(context.getString(R.string.bind_info_hint2));
		} else {
			view.notifyShowDialog(context.getString(R.string.setting));
			Wearer admin = new Wearer();
			admin.mobile = phoneStr;
			admin.name = nameStr;
			admin.imei = imei;

			// 默认性别
			admin.gender = 1;

			admin.dob = "";

			// 默认身高体重为 0
			admin.height = 0f;
			admin.weight = 0f;

			admin.relationship = relationshipPic;
			admin.relationshipName = relationshipName;
			admin.relationshipPic = relationshipPic;


			// 保存绑定的管理员信息
			LoveSdk.getLoveSdk().wearerInfoMap.put("adminInfo", admin);

			// The arguments repeat the admin fields: gender 1, empty dob, height and weight 0.
			// relationshipPic is passed both as the relationship and as the picture.
			SocketManager.addBBWearerFinalAddPkg(true, imei, nameStr, phoneStr, 1, "", 0, 0, relationshipPic,
					relationshipName, relationshipPic);
		}
	}

}
