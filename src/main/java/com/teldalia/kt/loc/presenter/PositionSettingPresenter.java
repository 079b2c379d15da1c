/*
 * Drives the location-settings screen for the selected wearer: it builds the menu, sends menu
 * clicks to the right screen, and switches SMS location reporting through SocketManager. A
 * receiver registered in the constructor turns device and server replies into dialog dismissals,
 * toasts and settings refreshes. loadMenu must run first, because it sets currentWearer, which
 * refreshSettings, setLocSmsSwitch and sendLocSmsSetting depend on.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.IPositionSettingView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PositionSettingPresenter {

	private Context context;
	/**
	 * Compared with the top activity so that failure toasts appear only while this screen is in
	 * front.
	 */
	private String activityName;// 获取activity名称
	private IPositionSettingView view;
	private List<GetMoreData> menuItems = new ArrayList<GetMoreData>();
	private List<WearerPara> wearerSettings = new ArrayList<WearerPara>();
	private SharedPreferences prefs;
	/**
	 * The SMS switch value last requested; it is saved to the wearer's parameters only when the
	 * server reply reports success.
	 */
	private String locSmsStatus = "";
	private Wearer currentWearer;

	public PositionSettingPresenter(Context context, String activityName, IPositionSettingView view) {
		this.context = context;
		this.activityName = activityName;
		this.view = view;
		registerReceiver();
	}

	/**
	 * Only senders that hold SendBroadcasts.RECEIVER_PERMISSION can reach the receiver.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.babyband.wearerparaquery");
		filter.addAction("com.teldalia.kt.babyband.wearerparapush");
		filter.addAction("com.teldalia.kt.babyband.wearerparaset");
		filter.addAction("com.teldalia.kt.babyband.operationsend");
		filter.addAction("com.teldalia.kt.babyband.reset");
		filter.addAction("com.teldalia.kt.babyband.locsmsset");
		filter.addAction("com.teldalia.kt.babyband.locsmspush");
		filter.addAction("com.teldalia.kt.babyband.trackerldpush");
		filter.addAction("com.teldalia.kt.babyband.autoanswerset");
		filter.addAction("com.teldalia.kt.babyband.autoanswerpush");
		filter.addAction("com.teldalia.kt.babyband.whitelistset");
		filter.addAction("com.teldalia.kt.babyband.whitelistpush");
		filter.addAction("com.teldalia.kt.babyband.wearerboundpush");
		filter.addAction("com.teldalia.kt.babyband.autopowerpush");
		context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.teldalia.kt.babyband.locsmsset")) {
				view.notifyDismissDialog();
				String status = intent.getStringExtra("status");
				String msg = intent.getStringExtra("msg");
				// Status "0" means success; an empty server message is replaced with the generic
				// success text.
				if ("0".equals(status)) {
					msg = TextUtils.isEmpty(msg) ? context.getString(R.string.setting_success) : msg;
					view.notifyToast(msg);
					// The new value is saved under "smslocSwh" for the SDK's selected wearer, not
					// for currentWearer.
					LoveSdk.getLoveSdk().wearerManager.setWearerParaStatus(LoveSdk.getLoveSdk().getSelectedWearer().imei, "smslocSwh", locSmsStatus, -1);
				} else if (Utils.isNotOnLine(status)) {
					if (ActivityTaskUtil.isTopActivity(context, activityName)) {
						msg = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().getSelectedWearer().getWearerName());
						view.notifyToast(msg);
					}
				} else {
					if (ActivityTaskUtil.isTopActivity(context, activityName)) {
						if (!TextUtils.isEmpty(msg)) {
							view.notifyToast(msg);
						}
					}
				}
				// Refreshes the adapter with the settings list as it is now, without reloading it.
				view.notifyAdapterDataChanged(wearerSettings);
			} else if (action.equals("com.teldalia.kt.babyband.locsmspush")) {
				refreshSettings();
			} else if (action.equals("com.teldalia.kt.babyband.trackerldpush")) {
				refreshSettings();
			} else if (action.equals("com.teldalia.kt.babyband.wearerparaquery")) {
				view.notifyDismissDialog();
				String status = intent.getStringExtra("status");
				// Only a successful query reloads the settings, but a server message is shown
				// whatever the status.
				if ("0".equals(status)) {
					refreshSettings();
				}
				if (ActivityTaskUtil.isTopActivity(context, activityName)) {
					String msg = intent.getStringExtra("msg");
					if (msg != null && !msg.equals("")) {
						view.notifyToast(msg);
					}
				}
			} else if (action.equals("com.teldalia.kt.babyband.wearerparapush")) {
				view.notifyDismissDialog();
				refreshSettings();
			}
		}
	};

	/**
	 * Reloads the settings only when a wearer with an IMEI is known; a null or empty list leaves
	 * the view as it is.
	 */
	public void refreshSettings() {
		if (currentWearer != null && currentWearer.imei != null && LoveSdk.getLoveSdk().wearerManager != null) {
			wearerSettings = LoveSdk.getLoveSdk().wearerManager.getWearerSets(currentWearer.imei);
		}
		if (wearerSettings != null && wearerSettings.size() > 0) {
			view.notifyAdapterDataChanged(wearerSettings);
		}
	}

	public void loadMenu() {
		currentWearer = LoveSdk.getLoveSdk().currentWearer;
		if (currentWearer != null && currentWearer.imei != null) {
			// Devices that support weekly repeat are asked with the HV work-mode packet, and all
			// others with the plain one.
			if (FunUtils.isTrackerSupportWeekRepeat(currentWearer.imei)) {
				SocketManager.addGetTrackerWorkModeHVPkg(currentWearer.imei);
			} else {
				SocketManager.addGetTrackerWorkModePkg(currentWearer.imei);
			}
		}
		if (currentWearer != null && currentWearer.imei != null) {
			menuItems.clear();
			// The home-navigation item is the only entry, and it is added only for supported
			// devices in the domestic, non-ODM build, so the adapter can be created with an empty
			// list.
			if (FunUtils.isTrackerSupportHomeNavigation(currentWearer.imei)) {
				if (!Utils.IS_FOREIGN_VERSION) {
					if (!Utils.isODM) {
						menuItems.add(new GetMoreData(-1, R.string.setting_gohome, R.drawable.icon_setting_gohome, R.drawable.jiantou));
					}
				}
			}

			view.notifyCreateAdapter(menuItems);
		}

	}

	/**
	 * Matches the localized label of the clicked item; a label with no match does nothing.
	 */
	public void onMenuItemClick(String menuName) {
		int mapType = Utils.getIntSharedPreferences(context, "key_maptype", 0, SocketManager.loginMethod);
		// For example, a domestic build with the stored map type at its default of 0 sets isAMap
		// to false, so "go home" opens the LocationAlertAmap screen.
		boolean isAMap = Utils.IS_FOREIGN_VERSION || mapType == 1;
		if (menuName.equals(context.getString(R.string.photo_loc))) {
			view.notifyGo2PhotoLocActivity();
		} else if (menuName.equals(context.getString(R.string.setting_gohome))) {
			if (isAMap)
				view.notifyGo2CommonGMapActivity();
			else
				view.notifyGo2LocationAlertAmapActivity();
			MobclickAgent.onEvent(context, "GH");
		} else if (menuName.equals(context.getString(R.string.setting_area))) {
			view.notifyGo2SettingAreaActivity(isAMap);
		} else if (menuName.equals(context.getString(R.string.setting_positionto))) {
			view.notifyGo2PositionToActivity();
		} else if (menuName.equals(context.getString(R.string.setting_loctype))) {
			view.notifyGo2SettingLoctionModeActivity();
		} else if (menuName.equals(context.getString(R.string.setting_loctime))) {
			view.notifyGo2SettingLocationTimeActivity();
		} else if (menuName.equals(context.getString(R.string.city_set))) {
			view.notifyGo2CitySetActivity();
		} else if (menuName.equals(context.getString(R.string.getmore_history))) {
			view.notifyGo2HistoryActivity();
		}
	}

	public Wearer getCurrentWearer() {
		return currentWearer;
	}

	/**
	 * Switching on ("1") first asks the view for a confirmation dialog; any other value shows a
	 * waiting dialog and sends the change immediately. Both paths log the "SMS" analytics event.
	 */
	public void setLocSmsSwitch(String status, View view) {
		locSmsStatus = status;
		if (status.equals("1")) {
			this.view.notifyShowMyDialog(status, view);
		} else {
			this.view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
			SocketManager.addSetTrackerLocSMS(currentWearer.imei, status);
		}
		MobclickAgent.onEvent(context, "SMS");
	}

	/**
	 * Sends the setting without a waiting dialog and without changing locSmsStatus, so a success
	 * reply saves the value most recently given to setLocSmsSwitch.
	 */
	public void sendLocSmsSetting(String messageType) {
		SocketManager.addSetTrackerLocSMS(currentWearer.imei, messageType);
	}

	/**
	 * After unregistering, no further broadcasts reach the receiver, so the nulled view is not
	 * used by it.
	 */
	public void release() {
		context.unregisterReceiver(receiver);
		context = null;
		view = null;
	}
}
