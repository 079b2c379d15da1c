/*
 * Defines the action strings the app uses to signal events between its own components, along with
 * static helpers that send them. Each helper builds an Intent for one action and attaches extras.
 * It then hands the intent to sendInApp, which pins it to the app's own package before calling
 * Context.sendBroadcast, so every broadcast sent from here stays inside the app. The generic
 * sendBroadcasts overloads and sendCodeBroadcasts skip a String extra when it is null or empty.
 * Many of the named helpers put their extras unconditionally. Several wrappers pass their
 * arguments to a generic overload in shifted positions, so receivers must read the key that
 * overload writes, not the key the wrapper's parameter name suggests. No state is shared between
 * calls and no call order is required.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * 广播发送工具类
 */
public class SendBroadcasts
{
	/**
	 * Log tag passed to the Log calls in this class; it is public, so other code can read it.
	 */
	public static String TAG = "SendBroadcasts";

	/**
	 * The signature permission a receiver of these actions asks of senders where it cannot pass
	 * Context.RECEIVER_NOT_EXPORTED (below API 33, or registered without flags): only this app, or
	 * one signed alike, holds it, so other apps cannot reach the receiver.
	 */
	public static final String RECEIVER_PERMISSION = "com.teldalia.kt.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

	/**
	 * Each action string below is the full contract with its receivers. An IntentFilter must hold
	 * the identical value, and because sendInApp restricts delivery to this package, only
	 * receivers inside the app get it.
	 */
	public static final String ACTION_KOT = "com.teldalia.kt.babyband.kot";

	public static final String ACTION_CONNECT = "com.teldalia.kt.babyband.connect";

	public static final String ACTION_BIND_DEVICE = "com.teldalia.kt.babyband.binddevice";

	public static final String ACTION_BIND_FAILED = "com.teldalia.kt.babyband.bindfailed";

	public static final String ACTION_BIND_SUCCESS_BY_APPLY = "com.teldalia.kt.babyband.bindsuccessbyapply";

	public static final String ACTION_BIND_WATCH = "com.teldalia.kt.babyband.actionbindwatch";

	public static final String ACTION_Q_BIND_INFO = "com.teldalia.kt.babyband.actionqbindinfo";

	public static final String ACTION_WEARER_HISTORY_GET = "com.teldalia.kt.babyband.wearhistoryget";

	public static final String ACTION_FEED_BACK = "com.teldalia.kt.babyband.feedback";

	public static final String ACTION_WEARER_QUERY = "com.teldalia.kt.babyband.wearerquery";

	public static final String ACTION_WEARER_UPDATE = "com.teldalia.kt.babyband.wearerupdate";

	public static final String ACTION_WEARER_TIME_SET = "com.teldalia.kt.babyband.wearertimeset";

	public static final String ACTION_WEARER_UNBIND = "com.teldalia.kt.babyband.wearerunbind";

	public static final String ACTION_WEARER_DEL = "com.teldalia.kt.babyband.wearerdel";

	public static final String ACTION_RESET_TRACKER = "com.teldalia.kt.babyband.reset";

	public static final String ACTION_WEARER_BOUND_GET = "com.teldalia.kt.babyband.wearerboundget";

	public static final String ACTION_WEARER_PARA_SET = "com.teldalia.kt.babyband.wearerparaset";

	public static final String ACTION_WEARER_PARA_QUERY = "com.teldalia.kt.babyband.wearerparaquery";

	public static final String ACTION_WEARER_WORKMODE_SET = "com.teldalia.kt.babyband.wearerworkmodeset";

	public static final String ACTION_TRACKER_LD_GET = "com.teldalia.kt.babyband.trackerldget";

	public static final String ACTION_TRACKER_LD_PUSH = "com.teldalia.kt.babyband.trackerldpush";

	public static final String ACTION_ALL_TRACKER_LD_GET = "com.teldalia.kt.babyband.alltrackerldget";

	public static final String ACTION_TRACKER_LOC_UPDATE = "com.teldalia.kt.babyband.trackerlocupdate";

	public static final String TRACKER_TARIFF_QUERY = "com.teldalia.kt.babyband.trackertariffquery";

	public static final String TRACKER_TARIFF_PUSH = "com.teldalia.kt.babyband.trackertariffpush";

	public static final String ACTION_TRACKER_SMS_CONNECT = "com.teldalia.kt.babyband.smsconnect";

	public static final String ACTION_WEARER_AVATAR_UPLOAD = "com.teldalia.kt.babyband.weareravatarupload";

	public static final String ACTION_WEARER_AVATAR_GET = "com.teldalia.kt.babyband.weareravatarget";

	public static final String ACTION_WEARER_ADD = "com.teldalia.kt.babyband.weareradd";

	public static final String ACTION_WEARER_ADMIN_CHANGE = "com.teldalia.kt.babyband.weareradminchange";

	public static final String ACTION_ADMIN_APPLY = "com.teldalia.kt.babyband.babyband.adminapply";

	public static final String ACTION_APPLY_RESULT = "com.teldalia.kt.babyband.applyresult";

	public static final String ACTION_ALERT_AREA_UPDATE = "com.teldalia.kt.babyband.alertareaupdate";

	public static final String ACTION_ALERT_AREA_SET = "com.teldalia.kt.babyband.alertareaset";

	public static final String ACTION_ALERT_AREA_DEL = "com.teldalia.kt.babyband.alertareadel";

	public static final String ACTION_ALERT_AREA_GET = "com.teldalia.kt.babyband.alertareaget";

	public static final String ACTION_ALERT_AREA_ENABLE_SET = "com.teldalia.kt.babyband.alertareaenableset";

	public static final String ACTION_WHITELIST_SET = "com.teldalia.kt.babyband.whitelistset";

	public static final String ACTION_WHITELIST_PUSH = "com.teldalia.kt.babyband.whitelistpush";

	public static final String ACTION_LOCATION_MOBLIE = "com.teldalia.kt.babyband.locmobile";

	public static final String ACTION_MOBLIE_ADDRESS = "com.teldalia.kt.babyband.mobileaddress";

	public static final String ACTION_TRACKERSHUTDOWN_PUSH = "com.teldalia.kt.babyband.trackershutdownpush";

	public static final String ACTION_LOC_MARK_SET = "com.teldalia.kt.babyband.locmarkset";

	public static final String ACTION_LOC_MARK_DEL = "com.teldalia.kt.babyband.locmarkdel";

	public static final String ACTION_LOC_MARK_UPDATE = "com.teldalia.kt.babyband.locmarkupdate";

	public static final String ACTION_LOC_MARK_QUERY = "com.teldalia.kt.babyband.locmarkquery";

	public static final String ACTION_PUSHMUSIC_GET = "com.teldalia.kt.babyband.pushmusicget";

	public static final String ACTION_SM02LIST_GET = "com.teldalia.kt.babyband.sm02listget";

	public static final String ACTION_THEME_GET = "com.teldalia.kt.babyband.themeget";

	public static final String ACTION_THEME_SET = "com.teldalia.kt.babyband.themeset";

	public static final String ACTION_RV_PUSH = "com.teldalia.kt.babyband.rvmsgpush";

	public static final String ACTION_VF_PUSH = "com.teldalia.kt.babyband.vfmsgpush";

	public static final String ACTION_ALERT_MSG = "com.teldalia.kt.babyband.alertmsg";

	public static final String ACTION_OUT_OF_AREA = "com.teldalia.kt.babyband.outofarea";

	public static final String ACTION_PI_PUSH = "com.teldalia.kt.babyband.pimsgpush";

	public static final String ACTION_TSET_QUERY = "com.teldalia.kt.babyband.tsetquery";

	public static final String ACTION_PASSWORD_CHANGE = "com.teldalia.kt.babyband.passwordchange";

	public static final String ACTION_GET_TRACKER_VC = "com.teldalia.kt.babyband.gettrackervc";

	public static final String ACTION_GET_BIND_VC = "com.teldalia.kt.babyband.getbindvc";

	public static final String ACTION_VIDEOCHATWEBRTC_GET = "com.teldalia.kt.babyband.videochatwebrtc";

	public static final String ACTION_VIDEOCHATR_WEBRTC_GET = "com.teldalia.kt.babyband.videochatrwebrtc";

	public static final String ACTION_VIDEOCHATR_ICE_WEBRTC_GET = "com.teldalia.kt.babyband.videochatricewebrtc";

	public static final String ACTION_NOTIFY_WATCH = "com.teldalia.kt.babyband.watchnotify";

	public static final String ACTION_NOTIFY_POWER = "com.teldalia.kt.babyband.powernotify";

	public static final String ACTION_NOTIFY_HIT = "com.teldalia.kt.babyband.hitnotify";

	public static final String ACTION_NOTIFY_POSITION = "com.teldalia.kt.babyband.positionnotify";

	public static final String ACTION_NOTIFY_LOCALERT = "com.teldalia.kt.babyband.localertnotify";

	public static final String ACTION_NOTIFY_NEWLOCALERT = "com.teldalia.kt.babyband.newlocalertnotify";

	public static final String ACTION_NOTIFY_ADV = "com.teldalia.kt.babyband.advget";

	public static final String ACTION_UPGRADE_WATCH = "com.teldalia.kt.babyband.upgradewatch";

	public static final String ACTION_LOC_ALERT_SET = "com.teldalia.kt.babyband.localertset";

	public static final String ACTION_LOC_ALERT_GET = "com.teldalia.kt.babyband.localertget";

	public static final String ACTION_LOC_ALERT_UPDATE = "com.teldalia.kt.babyband.localertupdate";

	public static final String ACTION_LOC_UPDATE = "com.teldalia.kt.babyband.localertupdateloc";

	public static final String ACTION_CONNECTMODE_SET = "com.teldalia.kt.babyband.connectmodeset";

	public static final String ACTION_CONNECTMODE_PUSH = "com.teldalia.kt.babyband.connectmodepush";

	public static final String ACTION_TIMEMODE_SET = "com.teldalia.kt.babyband.timemodeset";

	public static final String ACTION_TIMEMODE_PUSH = "com.teldalia.kt.babyband.timemodepush";

	public static final String ACTION_RINGMODE_SET = "com.teldalia.kt.babyband.ringmodeset";

	public static final String ACTION_RINGMODE_PUSH = "com.teldalia.kt.babyband.ringmodepush";

	public static final String ACTION_OPERATION_SEND = "com.teldalia.kt.babyband.operationsend";

	public static final String ACTION_OPERATION_PUSH = "com.teldalia.kt.babyband.operationpush";

	public static final String ACTION_STORY_STATUS = "com.teldalia.kt.babyband.storystatus";

	public static final String ACTION_WIFI_LOCATION_SET = "com.teldalia.kt.babyband.wifilocationset";

	public static final String ACTION_WIFI_LOCATION_QUERY = "com.teldalia.kt.babyband.wifilocationquery";

	public static final String ACTION_AUTOANSWER_SET = "com.teldalia.kt.babyband.autoanswerset";

	public static final String ACTION_AUTOANSWER_PUSH = "com.teldalia.kt.babyband.autoanswerpush";

	public static final String ACTION_ALARM_RING_SET = "com.teldalia.kt.babyband.alarmringset";

	public static final String ACTION_ALARM_RING_QUERY = "com.teldalia.kt.babyband.alarmringquery";

	public static final String ACTION_ALARM_RING_PUSH = "com.teldalia.kt.babyband.alarmringpush";

	public static final String ACTION_GAME_SET = "com.teldalia.kt.babyband.gameset";

	public static final String ACTION_GAME_PUSH = "com.teldalia.kt.babyband.gamepush";

	public static final String ACTION_APP_UPDATE = "com.teldalia.kt.babyband.appupdate";

	public static final String ACTION_EMOTION_GET = "com.teldalia.kt.babyband.emotionget";

	public static final String ACTION_DAILY_ACTIVITY_GET = "com.teldalia.kt.babyband.dailyactivityget";

	public static final String ACTION_QUIET_TIME_SET = "com.teldalia.kt.babyband.quiettimeset";

	public static final String ACTION_QUIET_TIME_QUERY = "com.teldalia.kt.babyband.quiettimequery";

	public static final String ACTION_QUIET_TIME_PUSH = "com.teldalia.kt.babyband.quiettimepush";

	public static final String ACTION_FAMILY_NUMBER_SET = "com.teldalia.kt.babyband.familynumberset";

	public static final String ACTION_FAMILY_NUMBER_QUERY = "com.teldalia.kt.babyband.familynumberquery";

	public static final String ACTION_FAMILY_NUMBER_PUSH = "com.teldalia.kt.babyband.familynumberpush";

	public static final String ACTION_NEWFAMILY_NUMBER_SET = "com.teldalia.kt.babyband.newfamilynumberset";

	public static final String ACTION_NEWFAMILY_NUMBER_QUERY = "com.teldalia.kt.babyband.newfamilynumberquery";

	public static final String ACTION_NEWFAMILY_NUMBER_PUSH = "com.teldalia.kt.babyband.newfamilynumberpush";

	public static final String ACTION_TAPPMODE_SET = "com.teldalia.kt.babyband.tappmodeset";

	public static final String ACTION_TAPPMODE_GET = "com.teldalia.kt.babyband.tappmodeget";

	/**
	 * The suffix reads like a platform action, but the value sits under the app's own prefix. A
	 * receiver registered for the system connectivity action will not get sendNetChange's
	 * broadcast, and the reverse also holds.
	 */
	public static final String ACTION_NET_CHG = "com.teldalia.kt.babyband.CONNECTIVITY_CHANGE";

	public static final String ACTION_NET_ERR = "com.teldalia.kt.babyband.net_err";

	public static final String ACTION_CITYSETTING_QUERY = "com.teldalia.kt.babyband.citysettingquery";

	public static final String ACTION_CITYSETTING_SET = "com.teldalia.kt.babyband.citysettingset";

	public static final String ACTION_CITYLIST_QUERY = "com.teldalia.kt.babyband.citylistquery";

	public static final String ACTION_X2APP_SET = "com.teldalia.kt.babyband.x2appset";

	public static final String ACTION_X2APPLIST_GET = "com.teldalia.kt.babyband.x2applistget";

	public static final String ACTION_X2APPLIST_PUSH = "com.teldalia.kt.babyband.x2applistpush";

	public static final String ACTION_X2APP_DESCRIBE = "com.teldalia.kt.babyband.x2appdescribe";

	public static final String ACTION_X2APPALONE_SET = "com.teldalia.kt.babyband.x2appaloneset";

	public static final String ACTION_X2APPALONE_GET = "com.teldalia.kt.babyband.x2appaloneget";

	public static final String ACTION_X2APPALONEINFO_GET = "com.teldalia.kt.babyband.x2appaloneinfoget";

	public static final String ACTION_X2APPALONE_PUSH = "com.teldalia.kt.babyband.x2appalonepush";

	public static final String ACTION_X2DETAILRECORD_GET = "com.teldalia.kt.babyband.x2detailrecordget";

	public static final String ACTION_X2DETAILCURUSE_GET = "com.teldalia.kt.babyband.x2detailcuruseget";

	public static final String ACTION_X2USAGERECORD_GET = "com.teldalia.kt.babyband.x2usagerecordget";

	public static final String ACTION_X2SETTING_SET = "com.teldalia.kt.babyband.x2settingset";

	public static final String ACTION_X2TEMPLATE_SET = "com.teldalia.kt.babyband.x2templateset";

	public static final String ACTION_X2SETTING_GET = "com.teldalia.kt.babyband.x2settingget";

	public static final String ACTION_X2SETTING_PUSH = "com.teldalia.kt.babyband.x2settingpush";

	public static final String ACTION_X2_TAUNT_QUERY = "com.teldalia.kt.babyband.x2tauntquery";

	public static final String ACTION_X2_HOBBY_SET = "com.teldalia.kt.babyband.x2hobbyset";

	public static final String ACTION_X2_HOBBY_QUERY = "com.teldalia.kt.babyband.x2hobbyquery";

	public static final String ACTION_X2_HOBBY_PUSH = "com.teldalia.kt.babyband.x2hobbypush";

	public static final String ACTION_X2ALERTMESSAGE = "com.teldalia.kt.babyband.x2alertmessage";

	public static final String ACTION_ACT_CFG_SET = "com.teldalia.kt.babyband.actcfgset";

	public static final String ACTION_ACT_CFG_GET = "com.teldalia.kt.babyband.actcfgget";

	public static final String ACTION_SEND_STORY_SET = "com.teldalia.kt.babyband.sendstoryset";

	public static final String ACTION_NEW_LOCALERT_SET = "com.teldalia.kt.babyband.newlocalertset";

	public static final String ACTION_NEW_LOCALERT_UPDATE = "com.teldalia.kt.babyband.newlocalertupdate";

	public static final String ACTION_NEW_LOCALERT_QUERY = "com.teldalia.kt.babyband.newlocalertquery";

	public static final String ACTION_NEW_LOCALERT_DELAY = "com.teldalia.kt.babyband.newlocalertdelay";

	public static final String ACTION_NEW_LOCALERT_DELETED = "com.teldalia.kt.babyband.newlocalertdeleted";

	public static final String ACTION_NEW_LOCALERT_TIMES_SET = "com.teldalia.kt.babyband.newlocalerttimeset";

	public static final String ACTION_NEW_LOCALERT_TIMES_DELETED = "com.teldalia.kt.babyband.newlocalerttimedeleted";

	public static final String ACTION_NEW_LOCALERT_TIMES_UPDATE = "com.teldalia.kt.babyband.newlocalerttimeupdate";

	public static final String ACTION_NEW_LOCALERT_LOG_SET = "com.teldalia.kt.babyband.newlocalertlogset";

	public static final String ACTION_NEW_LOCALERT_LOG_PUSH = "com.teldalia.kt.babyband.newlocalertlogpush";

	public static final String ACTION_NEW_LOCALERTLOG_QUERY = "com.teldalia.kt.babyband.newlocalertlogquery";

	public static final String ACTION_AUTOPOWER_SET = "com.teldalia.kt.babyband.autopowerset";

	public static final String ACTION_AUTOPOWER_PUSH = "com.teldalia.kt.babyband.autopowerpush";

	public static final String ACTION_AUTOPOWER_QUERY = "com.teldalia.kt.babyband.autopowerquery";

	public static final String ACTION_WEARER_PARA_PUSH = "com.teldalia.kt.babyband.wearerparapush";

	public static final String ACTION_RE_GECODE = "com.teldalia.kt.babyband.regeocode";

	public static final String ACTION_AUDIO_MSG_SEND = "com.teldalia.kt.babyband.audiomsgsend";

	public static final String ACTION_AUDIO_SEND_VOICE_OVER_TIME = "com.teldalia.kt.babyband.audioovertime";

	public static final String ACTION_AUDIO_MSG_PUSH = "com.teldalia.kt.babyband.audiomsgpush";

	public static final String ACTION_AUDIO_MSG_READ = "com.teldalia.kt.babyband.audiomsgread";

	public static final String ACTION_AUDIO_NOT_ONLINE = "com.teldalia.kt.babyband.audionotonline";

	public static final String ACTION_MSMS_PUSH = "com.teldalia.kt.babyband.msmspush";

	public static final String ACTION_RSMS_SET = "com.teldalia.kt.babyband.rsmsset";

	public static final String ACTION_RSMS_PUSH = "com.teldalia.kt.babyband.rsmspush";

	public static final String ACTION_WEARER_BOUND_PUSH = "com.teldalia.kt.babyband.wearerboundpush";

	/**
	 * This is the action sendConnectSuccess sends. ACTION_SOCKET_CONNECTED below has a different
	 * value, so a receiver waiting for that helper's connect signal must filter on this one.
	 */
	public static final String ACTION_LONG_SOCKET_CONTECT_SUCCESS = "com.teldalia.kt.babyband.longscoketcontectsuccess";

	/**
	 * These SDK actions carry an extra .sdk segment in their value, so they stay distinct from
	 * similarly named actions above. For example, ACTION_SDK_WEARER_UNBIND does not match
	 * ACTION_WEARER_UNBIND.
	 */
	public static final String ACTION_SDK_WEARER_SCAN = "com.teldalia.kt.babyband.sdk.wearerscan";

	public static final String ACTION_SDK_WEARER_BIND = "com.teldalia.kt.babyband.sdk.wearerbind";

	public static final String ACTION_SDK_WEARER_UNBIND = "com.teldalia.kt.babyband.sdk.wearerunbind";

	public static final String ACTION_SDK_VOICE_SEND_RES = "com.teldalia.kt.babyband.sdk.voicesendres";

	public static final String ACTION_SDK_VOICE_SEND_REQ = "com.teldalia.kt.babyband.sdk.voicesendreq";

	public static final String ACTION_SDK_VOICE_RECEIVE = "com.teldalia.kt.babyband.sdk.voicereceive";

	public static final String ACTION_LOC_SMS_SET = "com.teldalia.kt.babyband.locsmsset";

	public static final String ACTION_LOC_SMS_PUSH = "com.teldalia.kt.babyband.locsmspush";

	public static final String ACTION_WIFI_CONNECT_SET = "com.teldalia.kt.babyband.wificonnectset";

	public static final String ACTION_SOCKET_DISCONNECTED = "com.teldalia.kt.babyband.socket.disconnected";
	
	public static final String ACTION_SOCKET_CONNECTED = "com.teldalia.kt.babyband.socket.connected";

	public static final String ACTION_RELOGIN = "com.teldalia.kt.babyband.relogin";

	public static final String ACTION_SHOW_ADV_VIEW = "com.teldalia.kt.babyband.showadvview";

	public static final String ACTION_HIDE_ADV_VIEW = "com.teldalia.kt.babyband.hideadvview";

	public static final String ACTION_INSURANCE_POLICY_CREATE = "com.teldalia.kt.babyband.insurancepolicycreate";

	public static final String ACTION_INSURANCE_POLICY_DEL = "com.teldalia.kt.babyband.insurancepolicydel";

	public static final String ACTION_INSURANCE_POLICY_CHECK = "com.teldalia.kt.babyband.insurancepolicycheck";

	// 蓝牙相关广播
	public static final String ACTION_BLE_CONNECTED = "com.teldalia.kt.babyband.ACTION_BLE_CONNECTED";

	public static final String ACTION_BLE_FIND_AND_CONNECTING = "com.teldalia.kt.babyband.ACTION_BLE_FIND_AND_CONNECTING";

	public static final String ACTION_BLE_DISCONNECTED = "com.teldalia.kt.babyband.ACTION_BLE_DISCONNECTED";

	public static final String ACTION_BLE_CANNOT_FIND_WATCH = "com.teldalia.kt.babyband.ACTION_BLE_CANNOT_FIND_WATCH";

	public static final String ACTION_BLE_RSSI_POSITIVE = "com.teldalia.kt.babyband.ACTION_BLE_RSSI_POSITIVE";

	public static final String ACTION_BLE_RSSI_VALUE_READ = "com.teldalia.kt.babyband.ACTION_BLE_RSSI_VALUE_READ";

	/**
	 * This is an extra key, not an action. sendBleRssi stores the signal strength as an int under
	 * it, so receivers read it with getIntExtra and this constant.
	 */
	public static final String BLE_EXTRAS_DEVICE_RSSI = "com.teldalia.kt.babyband.BLE_EXTRAS_DEVICE_RSSI";

	public static final String BLE_CONNECT_STATE = "com.teldalia.kt.babyband.BLE_CONNECT_STATE";

	public static final String ACTION_BLE_CONNECT_CLOSE = "com.teldalia.kt.babyband.BLE_CONNECT_CLOSE";

	public static final String ACTION_BLE_RUN_BACKGROUND = "com.teldalia.kt.babyband.ACTION_BLE_RUN_BACKGROUND";

	public static final String ACTION_BLE_BE_SCANED = "com.teldalia.kt.babyband.ble_can_be_scaned";

	// tracker相关的action

	public static final String ACTION_TRACKER_NOTICE_PUSH = "com.teldalia.kt.babyband.trackernoticepush";

	public static final String ACTION_TRACKER_EVENT_PUSH = "com.teldalia.kt.babyband.trackereventpush";

	public static final String TRACKER_RELATION_QUERY = "com.teldalia.kt.babyband.trackerrelationquery";

	public static final String TRACKER_BLUFRIENDS_QUERY = "com.teldalia.kt.babyband.trackerblufriendsquery";

	public static final String TRACKER_BLUFRIENDS_UPDATE = "com.teldalia.kt.babyband.trackerblufriendsupdate";

	public static final String TRACKER_BLUFRIENDS_PUSH = "com.teldalia.kt.babyband.trackerblufriendspush";

	public static final String TRACKER_BLUFRIENDS_DEL = "com.teldalia.kt.babyband.trackerblufriendsdel";

	public static final String ACTION_TRACKER_WIFI_GET = "com.teldalia.kt.babyband.trackerwifiget";
	
	public static final String ACTION_TRACKER_WISHES_GET = "com.teldalia.kt.babyband.trackerwishes";

	/**
	 * Each of the four String values becomes an extra only when it is non-empty. For example,
	 * status "0", code "" and createdTime null produce an intent carrying only status="0", plus
	 * versionServer if that argument is set.
	 */
	public static void sendCodeBroadcasts(String action, Context context, String status, String code,
			String createdTime, String VersionServer) {
		Log.d(TAG, "发送广播：" + action);
		Intent intent = new Intent(action);
		if (!TextUtils.isEmpty(status)) {
			intent.putExtra("status", status);
		}
		if (!TextUtils.isEmpty(code)) {
			intent.putExtra("code", code);
		}
		if (!TextUtils.isEmpty(createdTime)) {
			intent.putExtra("createdTime", createdTime);
		}
		// The VersionServer parameter is written under the lower-camel key versionServer, and
		// receivers must use that spelling.
		if (!TextUtils.isEmpty(VersionServer)) {
			intent.putExtra("versionServer", VersionServer);
		}
		sendInApp(context, intent);

	}

	/**
	 * msg is put even when it is null or empty, so the extra key is always present. A receiver
	 * calling getStringExtra gets null for a null msg, the same as for a missing key.
	 */
	public static void sendSocketKot(Context context, String msg) {
		Log.e(TAG, "发送广播：" + ACTION_KOT);
		Intent intent = new Intent(ACTION_KOT);
		intent.putExtra("msg", msg);
		sendInApp(context, intent);
	}

	/**
	 * 发送超出警戒半径的广播
	 * 
	 * @param context
	 * @param value
	 * @param msg
	 */
	public static void sendWarnOutOfArea(Context context, String value, String msg) {
		// The arguments shift position here: the literal "imei" becomes the status extra, msg goes
		// under "msg" and value goes under "imei". For value "w1" and msg "left", receivers see
		// status="imei", msg="left" and imei="w1".
		sendBroadcasts(ACTION_OUT_OF_AREA, context, "imei", msg, value);
	}

	public static void sendBindWearRemind(Context context, long value, String msg, String imei) {
		// Because value is a long, this resolves to the long overload. value lands under memberId
		// unless it is -1, msg goes under content and imei under wearerId. These keys differ from
		// the ones the String overloads write.
		sendBroadcasts(ACTION_BIND_DEVICE, context, value, msg, imei);
	}

	public static void sendAlertMsg(Context context, String value, String msg) {
		// Same argument layout as sendWarnOutOfArea: status is always the literal "imei" and the
		// value argument is stored under the imei key.
		sendBroadcasts(ACTION_ALERT_MSG, context, "imei", msg, value);
	}

	/**
	 * 发送击倒广播
	 * 
	 * @param context
	 * @param level
	 * @param userName
	 * @param imei
	 */
	public static void sendHitNotify(Context context, int level, String userName, String imei) {
		// level is put as an int, so receivers need getIntExtra with a default. All three extras
		// are put even when empty.
		Intent intent = new Intent(ACTION_NOTIFY_HIT);
		intent.putExtra("level", level);
		intent.putExtra("name", userName);
		intent.putExtra("imei", imei);
		sendInApp(context, intent);
	}

	/**
	 * 低电量广播发送
	 * 
	 * @param context
	 * @param value
	 * @param msg
	 */
	public static void sendPowerNotify(Context context, int value, String msg) {
		Intent intent = new Intent(ACTION_NOTIFY_POWER);
		// power is an int extra. The msg argument is stored under name, the same key sendHitNotify
		// and sendWatchNotify write.
		intent.putExtra("power", value);
		intent.putExtra("name", msg);
		sendInApp(context, intent);
	}

	/**
	 * 佩戴手表
	 * 
	 * @param context
	 * @param name
	 * @param imei
	 */
	public static void sendWatchNotify(Context context, String name, String imei) {
		Log.i(TAG, "sendWatchNotify");
		// Both extras are put unconditionally, so an empty name or imei still arrives as a present
		// key.
		Intent intent = new Intent(ACTION_NOTIFY_WATCH);
		intent.putExtra("name", name);
		intent.putExtra("imei", imei);
		sendInApp(context, intent);
	}

	/**
	 * 发送无参广播
	 * 
	 * @param action
	 * @param context
	 */
	public static void sendBroadcasts(String action, Context context) {
		Log.d(TAG, "发送广播：" + action);
		// The intent carries no extras, so receivers can rely only on the action.
		Intent intent = new Intent(action);
		sendInApp(context, intent);
	}

	/**
	 * 发送指定参数的广播
	 * 
	 * @param action
	 * @param context
	 * @param date
	 * @param msg
	 * @param imei
	 */
	public static void sendBroadcasts(String action, Context context, long date, String msg, String imei) {
		Log.d(TAG, "发送广播：" + action);
		Intent intent = new Intent(action);
		// -1 is the sentinel for omitting memberId, and any other long, including 0, is sent. For
		// example, date 0, msg "" and imei "w1" yield memberId=0 and wearerId="w1", with no
		// content extra.
		if (date != -1) {
			intent.putExtra("memberId", date);
		}
		if (!TextUtils.isEmpty(msg)) {
			intent.putExtra("content", msg);
		}
		if (!TextUtils.isEmpty(imei)) {
			intent.putExtra("wearerId", imei);
		}
		sendInApp(context, intent);

	}

	/**
	 * 发送指定参数的广播
	 * 
	 * @param action
	 * @param context
	 * @param imei
	 */
	public static void sendBroadcasts(String action, Context context, String imei) {
		Log.d(TAG, "发送广播：" + action);
		Intent intent = new Intent(action);
		// This is the only extra. A null or empty imei leaves the intent with no extras, the same
		// as the two-argument overload.
		if (!TextUtils.isEmpty(imei)) {
			intent.putExtra("imei", imei);
		}
		sendInApp(context, intent);
	}

	public static void sendBroadcasts(String action, Context context, String status, String msg) {
		Log.d(TAG, "发送广播：" + action);
		Intent intent = new Intent(action);
		// status and msg are checked independently, so either one can be present without the
		// other.
		if (!TextUtils.isEmpty(status)) {
			intent.putExtra("status", status);
		}
		if (!TextUtils.isEmpty(msg)) {
			intent.putExtra("msg", msg);
		}
		sendInApp(context, intent);
	}

	/**
	 * Many wrappers in this class route through this overload. A call with null as the third
	 * argument still resolves here rather than to the long overload, because null cannot convert
	 * to long.
	 */
	public static void sendBroadcasts(String action, Context context, String status, String msg, String imei) {
		Log.d(TAG, "发送广播：" + action);
		Intent intent = new Intent(action);
		if (!TextUtils.isEmpty(status)) {
			intent.putExtra("status", status);
		}
		if (!TextUtils.isEmpty(msg)) {
			intent.putExtra("msg", msg);
		}
		if (!TextUtils.isEmpty(imei)) {
			intent.putExtra("imei", imei);
		}
		sendInApp(context, intent);
	}

	public static void sendBroadcasts(String action, Context context, String status, String imei, String event,
			int value) {
		Log.d(TAG, "发送广播：" + action);
		Intent intent = new Intent(action);
		if (!TextUtils.isEmpty(status)) {
			intent.putExtra("status", status);
		}
		if (!TextUtils.isEmpty(imei)) {
			intent.putExtra("imei", imei);
		}
		// Unlike status and imei, event is put even when it is null. value is always an int extra,
		// so getIntExtra("value", ...) returns the number that was sent.
		intent.putExtra("event", event);
		intent.putExtra("value", value);
		sendInApp(context, intent);
	}

	/**
	 * 发送指定参数的广播
	 * 
	 * @param action
	 * @param source
	 * @param context
	 * @param key
	 * @param stauts
	 */
	public static void sendBroadcasts(String action, String source, Context context, String key, String stauts) {
		Log.d(TAG, "发送广播：" + action);
		Intent intent = new Intent(action);
		// The caller chooses the extra's key, so one overload can serve any single-field status
		// broadcast. stauts is put even when empty, while source is put only when it is non-empty.
		// The parameter order, with String source before Context, is what separates this overload
		// from the five-argument one that starts (action, context, ...).
		intent.putExtra(key, stauts);
		if (!TextUtils.isEmpty(source)) {
			intent.putExtra("source", source);
		}
		sendInApp(context, intent);
	}

	public static void receiverVoiceOk(Context context, ChatBean bean) {
		Intent intent = new Intent(ACTION_AUDIO_MSG_PUSH);
		// Putting the bean in the intent means ChatBean must be one of the types putExtra accepts,
		// such as Parcelable or Serializable. Receivers retrieve it under the key ChatBean.
		intent.putExtra("ChatBean", bean);
		sendInApp(context, intent);

	}

	/**
	 * 通知语音发送成功
	 * 
	 * @param context
	 * @param imei
	 * @param id
	 */
	public static void sendVoiceOk(Context context, String imei, String id) {
		// The four voice helpers put the same imei and id extras unconditionally and differ only
		// in the action they send. One receiver can take all four with a multi-action filter and
		// dispatch on getAction.
		Intent intent = new Intent(ACTION_AUDIO_MSG_SEND);
		intent.putExtra("imei", imei);
		intent.putExtra("id", id);
		sendInApp(context, intent);
	}

	/**
	 * 通知语音发送超时
	 * 
	 * @param context
	 * @param imei
	 * @param id
	 */
	public static void sendVoiceOverTime(Context context, String imei, String id) {
		Log.d(TAG, "发送广播：" + ACTION_AUDIO_SEND_VOICE_OVER_TIME);
		Intent intent = new Intent(ACTION_AUDIO_SEND_VOICE_OVER_TIME);
		intent.putExtra("imei", imei);
		intent.putExtra("id", id);
		sendInApp(context, intent);
	}

	/**
	 * 通知语音已读
	 * 
	 * @param context
	 * @param imei
	 * @param id
	 */
	public static void sendVoiceHasRead(Context context, String imei, String id) {
		Intent intent = new Intent(ACTION_AUDIO_MSG_READ);
		intent.putExtra("imei", imei);
		intent.putExtra("id", id);
		sendInApp(context, intent);
	}

	/**
	 * 手表不在线广播
	 * 
	 * @param context
	 * @param imei
	 * @param id
	 */
	public static void sendVoiceNotOnLine(Context context, String imei, String id) {
		Log.d(TAG, "发送广播：" + ACTION_AUDIO_NOT_ONLINE);
		Intent intent = new Intent(ACTION_AUDIO_NOT_ONLINE);
		intent.putExtra("imei", imei);
		intent.putExtra("id", id);
		sendInApp(context, intent);
	}

	/**
	 * 发送手表的信息
	 * 
	 * @param ation
	 * @param imei
	 * @param message
	 * @param context
	 */
	public static void sendBroadcastsByImeiByMessage(String ation, String imei, String message, Context context) {
		Log.d(TAG, "发送广播：" + ation);
		Intent intent = new Intent(ation);
		// The intent is sent only when imei equals the current_imei value read through
		// Utils.getStringSharedPreferences with SocketManager.loginMethod; otherwise it is built
		// and dropped. imei must be non-null because equals is called on it, while a null stored
		// value simply fails the match.
		if (imei.equals(Utils.getStringSharedPreferences(context, "current_imei", SocketManager.loginMethod))) {
			intent.putExtra("imei", imei);
			intent.putExtra("message", message);
			sendInApp(context, intent);
		}
	}

	/**
	 * 发送蓝牙rssi正值广播
	 * 
	 * @param context
	 */
	public static void sendBleRssiPositive(Context context) {
		// The intent carries no extras, so the action alone is the signal.
		sendInApp(context, new Intent(ACTION_BLE_RSSI_POSITIVE));
	}

	/**
	 * 通知蓝牙需要在后台继续运行
	 * 
	 * @param context
	 */
	public static void sendBleRunBackground(Context context, boolean isRun) {
		Intent intent = new Intent(ACTION_BLE_RUN_BACKGROUND);
		// enable is a boolean extra, read by receivers with getBooleanExtra.
		intent.putExtra("enable", isRun);
		sendInApp(context, intent);
	}

	/**
	 * 通知蓝牙已经连接
	 * 
	 * @param context
	 */
	public static void sendBleConnected(Context context, String imei) {
		Intent intent = new Intent(ACTION_BLE_CONNECTED);
		// The argument named imei is stored under deviceName, the key that the disconnect, close
		// and cannot-find helpers also write.
		intent.putExtra("deviceName", imei);
		sendInApp(context, intent);
	}

	/**
	 * 通知蓝牙连接已关闭
	 * 
	 * @param context
	 */
	public static void sendBleGattClose(Context context, String imei) {
		Intent intent = new Intent(ACTION_BLE_CONNECT_CLOSE);
		intent.putExtra("deviceName", imei);
		sendInApp(context, intent);
	}

	/**
	 * 发送蓝牙断开连接
	 * 
	 * @param context
	 */
	public static void sendBleDisconnected(Context context, String imei) {
		Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
		intent.putExtra("deviceName", imei);
		sendInApp(context, intent);
	}

	/**
	 * 发送蓝牙找到并正在连接
	 * 
	 * @param context
	 */
	public static void sendBleFindAndConnecting(Context context, String deviceName, String deviceAddress) {
		Intent intent = new Intent(ACTION_BLE_FIND_AND_CONNECTING);
		// This is the only BLE helper that also puts a deviceAddress extra.
		intent.putExtra("deviceName", deviceName);
		intent.putExtra("deviceAddress", deviceAddress);
		sendInApp(context, intent);
	}

	public static void sendBleCannotFindWatch(Context context, String deviceAddress) {
		Intent intent = new Intent(ACTION_BLE_CANNOT_FIND_WATCH);
		// deviceAddress is stored under deviceName, not under deviceAddress as in
		// sendBleFindAndConnecting. A receiver handling both actions must read different keys to
		// get the address.
		intent.putExtra("deviceName", deviceAddress);
		sendInApp(context, intent);
	}

	/**
	 * 发送蓝牙rssi信号强度
	 * 
	 * @param context
	 * @param rssi
	 */
	public static void sendBleRssi(Context context, int rssi) {
		Intent intent = new Intent(ACTION_BLE_RSSI_VALUE_READ);
		intent.putExtra(BLE_EXTRAS_DEVICE_RSSI, rssi);
		sendInApp(context, intent);
	}

	/**
	 * 发送网络异常的广播
	 * 
	 * @param context
	 */
	public static void sendNetErr(Context context) {
		sendInApp(context, new Intent(ACTION_NET_ERR));
	}

	/**
	 * 发送网络变化的广播
	 * 
	 * @param context
	 */
	public static void sendNetChange(Context context) {
		sendInApp(context, new Intent(ACTION_NET_CHG));
	}

	public static void SendSocketDisConnectBroadCast(Context context) {
		// Sends the same intent as sendBroadcasts(ACTION_SOCKET_DISCONNECTED, context) but logs
		// nothing.
		sendInApp(context, new Intent(SendBroadcasts.ACTION_SOCKET_DISCONNECTED));
	}

	/**
	 * 广播通知socket连接成功
	 * 
	 * @param context
	 */
	public static void sendConnectSuccess(Context context) {
		sendInApp(context, new Intent(ACTION_LONG_SOCKET_CONTECT_SUCCESS));
	}

	public static void sendPositionNotify(Context context, String imei,String msg) {
		// null cannot be a long, so this call resolves to the five-String overload and the status
		// extra is dropped. The imei argument is stored under msg and the msg argument under imei.
		// For imei "w1" and msg "home", receivers read msg="w1" and imei="home".
		sendBroadcasts(ACTION_NOTIFY_POSITION, context, null, imei,msg);
	}

	/**
	 * 发送定位提醒广播
	 * 
	 * @param context
	 * @param time
	 * @param status
	 */
	public static void sendLocAlertNotify(Context context, String time, int status) {
		// status is converted to its decimal string, so 1 arrives as status "1", which is never
		// empty and therefore always put. time is stored under msg and is skipped when empty.
		sendBroadcasts(ACTION_NOTIFY_LOCALERT, context, String.valueOf(status), time);
	}

	/**
	 * 发送新的定位提醒
	 * @param context
	 * @param msg
	 * @param status
     */
	public static void sendNewLocAlertNotify(Context context, String msg, String status) {
		// The arguments reach the four-argument overload in (status, msg) order, and each is
		// skipped independently when it is empty.
		sendBroadcasts(ACTION_NOTIFY_NEWLOCALERT, context, status, msg);
	}

	/**
	 * 发送x2告警消息
	 * @param context
	 * @param status
     */
	public static void sendX2AlertMsg(Context context, String status) {
		// The overload skips the empty status literal, so only the msg extra carries this method's
		// status argument. An empty status argument produces an intent with no extras.
		sendBroadcasts(ACTION_X2ALERTMESSAGE, context, "", status);
	}

	private static void sendInApp(Context context, Intent intent) {
		// setPackage limits delivery to receivers in this app's package, and every helper above
		// sends through this method. context must be non-null, because getPackageName is called on
		// it before sending.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
