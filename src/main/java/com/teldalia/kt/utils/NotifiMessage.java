/*
 * Builds and posts Android status-bar notifications for device and account events such as battery
 * level, disconnects, leaving an area, voice and chat messages, and binding requests. Most public
 * methods pick a target activity (usually by Utils.IS_SDK), add extras and launch flags, format
 * localized strings, and hand off to one of two private useNotifi overloads. Those overloads apply
 * the user's "key_reminder" sound and vibration preference and post through the shared
 * mNotificationManager field. The six-argument overload always posts with id 0, so each call
 * replaces whatever id-0 notification is showing, while the seven-argument one takes the id from
 * the caller. notifyBleDisconnected builds its notification inline instead and ignores the
 * reminder preference.
 */
package com.teldalia.kt.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;

public class NotifiMessage {

    /**
     * Public and static, and reassigned from getSystemService on every post, so it holds whichever
     * manager the most recent call fetched.
     */
    public static NotificationManager mNotificationManager;

    /**
     * Fully qualified activity names are resolved with Intent.setClassName(context, name), so the
     * component is looked up in the package of the given context rather than through a
     * compile-time class reference.
     */
    public static final String mTargetClassName = "com.teldalia.kt.activity.MainActivity";

    public static final String mSDKTargetClassName = "com.teldalia.kt.loc.activity.LocationAMapActivity";

    public static final String mCttsClassName = "com.teldalia.kt.loc.activity.SettingCTTSActivity";

    /**
     * The product comparisons are made on the string literal, so a null Utils.currentProducts does
     * not throw; like any unmatched key, it yields R.drawable.logo.
     */
    public static int getIcon() {
        if ("aloes".equals(Utils.currentProducts)) {
            return R.drawable.ic_aloes_logo;
        } else if ("hoot".equals(Utils.currentProducts)) {
            return R.drawable.ic_hoot_logo;
        } else if ("haipai".equals(Utils.currentProducts)) {
            return R.drawable.ic_haipai_logo;
        } else if ("amoi".equals(Utils.currentProducts)) {
            return R.drawable.ic_amoi_logo;
        } else if ("babyband".equals(Utils.currentProducts)) {
            return R.drawable.ic_babyband_logo;
        }

        return R.drawable.logo;
    }

    public static void notifyKotOffLine(Context context)
    {
        Intent intent = new Intent();
        // Utils.IS_SDK chooses between the SDK map activity and the main activity; the same
        // two-way choice repeats in most methods below.
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context, getIcon(), context.getString(R.string.dialog_err_more_user_login), context.getString(R.string.dialog_err_title), context.getString(R.string.dialog_err_more_user_login), intent);
    }


    public static void notifyPower(Context context, int power, String deviceName)
    {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // The same format resource is applied twice with different argument types: the ticker gets
        // the int power, and the body gets a String such as "85%" for power 85. The resource's
        // second specifier must therefore accept a String, or the body call throws
        // IllegalFormatConversionException.
        useNotifi(context, getIcon(), String.format(
                context.getString(R.string.power_notify_power), deviceName, power), context.getString(R.string.title_warning), String.format(
                context.getString(R.string.power_notify_power), deviceName, power+"%"), intent);
    }

    public static void notifyHit(Context context, int power, String deviceName)
    {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // Only deviceName is substituted into hit_notify_level, so the ticker and body are
        // identical.
        useNotifi(context, getIcon(), String.format(
                context.getString(R.string.hit_notify_level), deviceName), context.getString(R.string.title_warning), String.format(
                context.getString(R.string.hit_notify_level), deviceName), intent);
    }

    public static void notifyBluDisconnect(Context context)
    {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context, getIcon(), context.getString(R.string.blu_notify_dis), context.getString(R.string.title_warning), context.getString(
                R.string.blu_notify_dis), intent);
    }

    public static void notifyWatchDisconnect(Context context, String name)
    {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // The "disconnect" extra carries a fixed sentence; because useNotifi uses
        // FLAG_UPDATE_CURRENT, it also replaces the extras of a matching pending intent that is
        // already posted.
        intent.putExtra("disconnect", "The watch disconnect");
        useNotifi(context, getIcon(), String.format(context.getString(R.string.watch_taken_off), name), context.getString(R.string.title_warning), String.format(context.getString(
                R.string.watch_taken_off), name), intent);
    }

    public static void notifiOutOfArea(Context context, String imei, String areaName, String alertMsg)
    {

        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The imei, the key "key_out_area" and SocketManager.loginMethod go to
        // Utils.setSharedPreferencesAll before anything is posted, so this write happens whichever
        // message branch is taken below.
        Utils.setSharedPreferencesAll(context, imei, "key_out_area",
                SocketManager.loginMethod);

        // When FunUtils.isAlarmByServer(imei) is false, the message is built locally: out_of_areas
        // formatted with areaName, then alertMsg, then out_of_areas2. Otherwise alertMsg is shown
        // unchanged as both ticker and body.
        if (!FunUtils.isAlarmByServer(imei)) {
            useNotifi(context, getIcon(), String.format(context.getString(R.string.out_of_areas), areaName)+alertMsg
                    + context.getString(R.string.out_of_areas2), context.getString(R.string.title_warning),
                    String.format(context.getString(R.string.out_of_areas), areaName)+alertMsg +
                            context.getString(R.string.out_of_areas2), intent);
        } else {
            useNotifi(context, getIcon(), alertMsg, context.getString(R.string.title_warning), alertMsg, intent);
        }
    }

    /**
     * type is used as the notification id, not as a reminder mode. Voice notifications with
     * different type values stay side by side, and type 0 replaces any other id-0 notification.
     */
    public static void notifyVoice(Context context, int type, String from)
    {
        Intent intent = new Intent();
        intent.setClassName(context, "com.teldalia.kt.loc.activity.VoiceChatActivity");
        intent.putExtra("imei", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The ticker and title are both notify_new_voice; the body is notify_new_voice_msg.
        useNotifi(context, getIcon(), context.getString(R.string.notify_new_voice),
                context.getString(R.string.notify_new_voice),
                context.getString(R.string.notify_new_voice_msg), intent, type);
    }

    /**
     * txt serves as both ticker and title, while the body reuses notify_new_voice_msg. Id 0 means
     * it replaces any id-0 notification already shown; notifyRefuseBind and notifyTariffResult
     * follow the same pattern.
     */
    public static void notifyMSMS(Context context, String imei, String txt) {

        Intent intent = new Intent();
        intent.setClassName(context, "com.teldalia.kt.loc.activity.SettingSMSReceiveActivity");
        intent.putExtra("imei", imei);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        useNotifi(context, getIcon(), txt, txt, context.getString(R.string.notify_new_voice_msg), intent, 0);
    }

    public static void notifyRefuseBind(Context context, String imei, String txt) {

        Intent intent = new Intent();
        // The main-activity name is used literally here, without checking Utils.IS_SDK.
        intent.setClassName(context, "com.teldalia.kt.activity.MainActivity");
        intent.putExtra("imei", imei);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        useNotifi(context, getIcon(), txt, txt, context.getString(R.string.notify_new_voice_msg), intent, 0);
    }

    /**
     * notifyId is passed through as the notification id, so one chat notification can be shown per
     * distinct id.
     */
    public static void notifyXdChat(Context context, int notifyId, String from)
    {
        Intent intent = new Intent();
        intent.setClassName(context, "com.teldalia.kt.loc.activity.LiveChatActivity");
        intent.putExtra("imei", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        useNotifi(context, getIcon(), context.getString(R.string.notify_new_xd_voice),
                context.getString(R.string.notify_new_xd_voice),
                context.getString(R.string.notify_new_voice_msg), intent, notifyId);
    }

    public static void notifyTariffResult(Context context, String from, String text) {

        Intent intent = new Intent();
        intent.setClassName(context, "com.teldalia.kt.loc.activity.QueryChargeActivity");
        intent.putExtra("imei", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        useNotifi(context, getIcon(), text, text, context.getString(R.string.notify_new_voice_msg), intent, 0);

    }

    /**
     * The reminder preference is read on each call with default 0, and values outside 0 to 2 post
     * with neither sound nor vibration. The content intent uses request code 0 with
     * FLAG_UPDATE_CURRENT. Intents that match by Intent.filterEquals (same component, action and
     * data; extras ignored) therefore share one PendingIntent, whose extras are overwritten by the
     * latest call, across every notification built here.
     */
    private static void useNotifi(Context context, int icon, CharSequence ticker, CharSequence title, CharSequence text,
                                  Intent intent)
    {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // reminder mode: 0 sound and vibration, 1 sound only, 2 vibration only
        int type = Utils.getIntSharedPreferences(context, "key_reminder", 0,
                SocketManager.loginMethod);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = null;
        Notification mNotification = null;

        mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setTicker(ticker);
        if (type == 0 || type == 1) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        if (type == 0 || type == 2) {
            // Android reads the pattern as off, on, off, on in milliseconds: wait 1 s, vibrate 1
            // s, pause 1 s, vibrate 1 s.
            long[] pattern = {1000, 1000, 1000, 1000};
            mBuilder.setVibrate(pattern);
        }
        mBuilder.setContentText(text);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(icon);
        mBuilder.setWhen(System.currentTimeMillis());
        mNotification = mBuilder.build();

        // The fixed id 0 with no tag means a newer call replaces the previous id-0 notification,
        // including those from the seven-argument overload with id 0 and from
        // notifyBleDisconnected.
        mNotificationManager.notify(0, mNotification);
    }

    /**
     * Always targets mTargetClassName regardless of Utils.IS_SDK; textStr becomes both ticker and
     * body under the warning title.
     */
    public static void notifiAlertMsg(Context context, String textStr, int type, String deviceName)
    {

        String body = textStr;

        Intent intent = new Intent();
        intent.setClassName(context, mTargetClassName);

        useNotifi(context, getIcon(), body, context.getString(R.string.title_warning), body, intent);
    }

    public static void notifyPositionMark(Context context, String markText, String address) {

        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // The ticker joins markText, position_to and address by plain concatenation, while the
        // body appends position_to_notify formatted with address. The title is
        // push_wifi_mark_notify rather than the warning title.
        useNotifi(context, getIcon(), markText + context.getString(R.string.position_to) + address, context.getString(R.string.push_wifi_mark_notify),  markText+String.format(context.getString(R.string.position_to_notify), address), intent);
    }

    /**
     * Builds the same notification as the six-argument overload, but keeps the reminder preference
     * in setType so the parameter named type can be passed to notify as the id.
     */
    private static void useNotifi(Context context, int icon, CharSequence ticker, CharSequence title, CharSequence text,
                                  Intent intent, int type)
    {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int setType = Utils.getIntSharedPreferences(context, "key_reminder", 0,
                SocketManager.loginMethod);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = null;
        Notification mNotification = null;

        mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setTicker(ticker);
        if (setType == 0 || setType == 1) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        if (setType == 0 || setType == 2) {
            long[] pattern = {1000, 1000, 1000, 1000};
            mBuilder.setVibrate(pattern);
        }
        mBuilder.setContentText(text);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(icon);
        mBuilder.setWhen(System.currentTimeMillis());
        mNotification = mBuilder.build();

        mNotificationManager.notify(type, mNotification);
    }

    /**
     * Builds its notification inline without setDefaults or setVibrate, so the "key_reminder"
     * preference has no effect here; it still posts with id 0.
     */
    public static void notifyBleDisconnected(Context context, String mac) {
        Log.d("zdk", "notifyBleDisconnected");
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // LoveSdk.handleBleDisconnect(mac) runs before the notification is built; the device name
        // for the text is looked up from LoveSdk by the same mac afterwards.
        LoveSdk.getLoveSdk().handleBleDisconnect(mac);
        // setFlags replaces rather than adds, so FLAG_ACTIVITY_BROUGHT_TO_FRONT is the only launch
        // flag on this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Unlike notifyBluDisconnect, blu_notify_dis is formatted here with the device name, and
        // ticker and body share the result.
        String ticker = String.format(context.getString(R.string.blu_notify_dis), LoveSdk.getLoveSdk().getBleDeviceName(mac));
        String title = context.getString(R.string.title_warning);
        String text = ticker;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification mNotification = null;

        mNotification = new NotificationCompat.Builder(context).setAutoCancel(true).setContentTitle((CharSequence)title).setTicker(ticker)
                .setContentText((CharSequence)text).setContentIntent(pendingIntent).setSmallIcon(getIcon()).setWhen(System.currentTimeMillis()).build();
        mNotificationManager.notify(0, mNotification);
    }

    public static void notifyGestureReq(Context context, Bundle bundle) {

        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // Every extra in the caller's bundle is copied into the intent, and
        // FLAG_ACTIVITY_CLEAR_TOP becomes its only launch flag.
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        useNotifi(context, getIcon(), context.getString(R.string.req_gesture), context.getString(R.string.title_warning), context.getString(R.string.req_gesture), intent);
    }

    public static void notifyPosition(Context context, String name, String address) {

        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // The ticker and body are both name followed by position_to_notify formatted with address,
        // shown under the warning title.
        useNotifi(context, getIcon(), name + String.format(context.getString(R.string.position_to_notify), address), context.getString(R.string.title_warning), name+String.format(context.getString(R.string.position_to_notify), address), intent);
    }

    public static void notifyLocAlert(Context context, String msg, int type) {

        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // Types 0 to 3 each pick one format resource (localert_latetschool_notify,
        // localert_school_notify, localert_latetohome_notify, localert_home_notify) into which msg
        // is substituted. Any other type returns without posting.
        if (type == 0) {
            useNotifi(context, getIcon(), String.format(
                    context.getString(R.string.localert_latetschool_notify), msg),
                    context.getString(R.string.title_warning), String.format(context
                            .getString(R.string.localert_latetschool_notify), msg), intent);
        } else if (type == 1) {
            useNotifi(context, getIcon(), String.format(context
                            .getString(R.string.localert_school_notify),
                    msg), context.getString(R.string.title_warning), String.format(
                    context.getString(R.string.localert_school_notify),
                    msg), intent);
        } else if (type == 2) {
            useNotifi(context, getIcon(), String.format(context
                            .getString(R.string.localert_latetohome_notify),
                    msg), context.getString(R.string.title_warning), String.format(
                    context.getString(R.string.localert_latetohome_notify),
                    msg), intent);
        } else if (type == 3) {
            useNotifi(context, getIcon(), String.format(context
                            .getString(R.string.localert_home_notify),
                    msg), context.getString(R.string.title_warning), String.format(
                    context.getString(R.string.localert_home_notify),
                    msg), intent);
        }
    }

    public static void notifyNewLocAlert(Context context, String alertStr, String nickname) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // The alert text and nickname are joined by three spaces, so "Low battery" and "Tom" give
        // "Low battery   Tom".
        useNotifi(context, getIcon(), alertStr + "   " + nickname, context.getString(R.string.title_warning), alertStr + "   " + nickname, intent);
    }

    public static void notifyTrackerShutdown(Context context, String imei, String extraInfo) {

        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // The ticker is extraInfo alone, while the body prefixes the tracker name from LoveSdk in
        // double quotes. A tracker named Tom with extraInfo " shut down" gives a body of "Tom"
        // shut down, quotes included.
        useNotifi(context, getIcon(), extraInfo, context.getString(R.string.title_warning), "\"" + LoveSdk.getLoveSdk().getTrackerName(imei) + "\"" + extraInfo, intent);
    }

    public static void notifyNewBleFriend(Context context, String fid, String nickName) {

        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // nickName is the whole message, used as both ticker and body under the warning title.
        useNotifi(context, getIcon(), nickName, context.getString(R.string.title_warning), nickName, intent);
    }

    public static void notifyNewBindApply(Context context, String fid, String nickName) {

        Intent intent = new Intent();
        // Opens the CTTS settings activity with fid as the "imei" extra, without the IS_SDK check
        // and without launch flags.
        intent.setClassName(context, mCttsClassName);
        intent.putExtra("imei", fid);
        useNotifi(context, getIcon(), nickName, context.getString(R.string.title_warning), nickName, intent);
    }

    public static void notifyCommonMsg(Context context, String extraInfo) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // extraInfo is shown as both ticker and body under the warning title, opening the activity
        // that Utils.IS_SDK selects.
        useNotifi(context, getIcon(), extraInfo, context.getString(R.string.title_warning), extraInfo, intent);
    }
}
