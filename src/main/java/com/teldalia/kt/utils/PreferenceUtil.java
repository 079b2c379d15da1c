/*
 * Reads and writes small app settings in private SharedPreferences files, with each setter
 * committing synchronously. Most methods are plain get/set pairs that return a fixed default when
 * nothing is stored. The address group works differently. putValue first calls expireOldValues,
 * which records the time of the first write under KEY_TIME. Once that time is more than
 * DEFAULT_SAVE_TIME old, it wipes the whole file. The public getValue only reads and never
 * triggers expiry.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class PreferenceUtil {

    /**
     * 24*60*60*1000*10 is 864,000,000 ms, or ten days. That stays below the int maximum of
     * 2,147,483,647, so the int multiplication does not overflow before widening to long.
     */
    private static final long DEFAULT_SAVE_TIME = 24 * 60 * 60 * 1000 * 10;

    public static void setDialogValidationCodePref(Context ctx, boolean isSend) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes the change to storage before returning.
        SharedPreferences sp = ctx.getSharedPreferences("dialog_validation_code_pre", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("validation_code_boolean", isSend);
        editor.commit();
    }

    public static boolean getDialogValidationCodePref(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("dialog_validation_code_pre", 0);
        return sp.getBoolean("validation_code_boolean", false);
    }

    public static void setUrl(Context ctx, String url) {

        // server_url, server_url2 and server_url3 are separate keys in the single file
        // server_url_pre.
        SharedPreferences sp = ctx.getSharedPreferences("server_url_pre", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("server_url", url);
        editor.commit();
        Log.i("tag", "setUrl");
    }

    public static String getUrl(Context ctx) {

        SharedPreferences sp = ctx.getSharedPreferences("server_url_pre", 0);
        Log.i("tag", "-- server_url =" + sp.getString("server_url", ""));
        return sp.getString("server_url", "");
    }

    public static void setUrl2(Context ctx, String url) {
        SharedPreferences sp = ctx.getSharedPreferences("server_url_pre", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("server_url2", url);
        editor.commit();
        Log.i("tag", "setUrl2");

    }

    public static String getUrl2(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("server_url_pre", 0);
        Log.i("tag", "-- server_url2==" + sp.getString("server_url2", ""));
        return sp.getString("server_url2", "");
    }

    public static void setUrl3(Context ctx, String url) {
        SharedPreferences sp = ctx.getSharedPreferences("server_url_pre", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("server_url3", url);
        editor.commit();
        Log.i("tag", "setUrl3");

    }

    public static String getUrl3(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("server_url_pre", 0);
        Log.i("tag", "-- server_url3==" + sp.getString("server_url3", ""));
        // Returns the four-letter string "null" when unset, not "", even though the log line above
        // reads with an empty default.
        return sp.getString("server_url3", "null");
    }

    public static void setSportTarget(Context ctx, String deviceId, int target) {
        // The file name includes deviceId, so each device keeps its target in its own preferences
        // file.
        SharedPreferences sp = ctx.getSharedPreferences("sport_target_pre" + deviceId, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("sport_target", target);
        editor.commit();
    }


    public static int getSportTarget(Context ctx, String deviceId) {
        SharedPreferences sp = ctx.getSharedPreferences("sport_target_pre" + deviceId, 0);
        // Defaults to 1 when no target has been saved for that device.
        return sp.getInt("sport_target", 1);
    }

    public static void setExitState(Context ctx, boolean state) {
        SharedPreferences sp = ctx.getSharedPreferences("set_exit_state", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("exit_state", state);
        editor.commit();
    }

    public static boolean getExitState(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("set_exit_state", 0);
        return sp.getBoolean("exit_state", false);
    }

    public static void setUserId(Context ctx, String userId) {
        SharedPreferences sp = ctx.getSharedPreferences("set_userId", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userId", userId);
        editor.commit();
    }

    public static String getUserId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("set_userId", 0);
        return sp.getString("userId", "");
    }

    public static void setAddSuccess(Context ctx, boolean state) {
        SharedPreferences sp = ctx.getSharedPreferences("set_addSuccess", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("addSuccess", state);
        editor.commit();
    }

    public static boolean getAddSuccess(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("set_addSuccess", 0);
        return sp.getBoolean("addSuccess", false);
    }


    /**
     * Stores the picture and two enable bounds together; only launcher_pic is read back in this
     * class.
     */
    public static void setLauncherPicPref(Context ctx, String launcherPic, String enable_from, String enable_to) {
        SharedPreferences sp = ctx.getSharedPreferences("launcher_pic_pre", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("launcher_pic", launcherPic);
        editor.putString("enabled_from", enable_from);
        editor.putString("enable_to", enable_to);
        editor.commit();
    }

    public static String getLauncherPicPref(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("launcher_pic_pre", 0);
        return sp.getString("launcher_pic", "");
    }

    //SharedPreferences power_lower_pre
    public static void setPowerLower20Percent(Context ctx, boolean isShow, String trackerId, String userId) {
        SharedPreferences sp = ctx.getSharedPreferences("power_lower_pre", 0);
        SharedPreferences.Editor editor = sp.edit();
        // The key combines userId and trackerId, so each user and tracker pair has its own flag;
        // user u1 with tracker t9 uses u1_power_lower_20_t9.
        editor.putBoolean(userId + "_power_lower_20_" + trackerId, isShow);
        editor.commit();
    }

    public static boolean getPowerLower20Percent(Context ctx, String trackerId, String userId) {
        SharedPreferences sp = ctx.getSharedPreferences("power_lower_pre", 0);
        return sp.getBoolean(userId + "_power_lower_20_" + trackerId, false);
    }

    public static void setPowerLower10Percent(Context ctx, boolean isShow, String trackerId, String userId) {
        SharedPreferences sp = ctx.getSharedPreferences("power_lower_pre", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(userId + "_power_lower_10_" + trackerId, isShow);
        editor.commit();
    }

    public static boolean getPowerLower10Percent(Context ctx, String trackerId, String userId) {
        SharedPreferences sp = ctx.getSharedPreferences("power_lower_pre", 0);
        return sp.getBoolean(userId + "_power_lower_10_" + trackerId, false);
    }

    public static void setWearerQRCodeTime(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences("wearer_qrcode_pre", 0);
        SharedPreferences.Editor editor = sp.edit();
        // The caller's key is prefixed, so callers pass only the distinguishing part.
        editor.putString("wearer_qrcode_" + key, value);
        editor.commit();
    }

    public static String getWearerQRCodeTime(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences("wearer_qrcode_pre", 0);
        // Defaults to a fixed label text rather than an empty string.
        return sp.getString("wearer_qrcode_" + key, "二维码生成时间:");
    }

    public static int getGameDuration(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("game_duration", 0);
        // Defaults to 15 when nothing is stored.
        return sp.getInt("game_duration", 15);
    }

    public static void setGameDuration(Context ctx, int duration) {
        SharedPreferences sp = ctx.getSharedPreferences("game_duration", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("game_duration", duration);
        editor.commit();
    }

    public static void setLocationUseBt(Context ctx, boolean isUseBt) {
        SharedPreferences sp = ctx.getSharedPreferences("bt_location", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("bt_location", isUseBt);
        editor.commit();
    }

    public static boolean getLocationUseBt(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("bt_location", 0);
        return sp.getBoolean("bt_location", false);
    }

    public static void setTrackerFirstTimePref(Context ctx, String imei, String dateStr) {
        SharedPreferences sp = ctx.getSharedPreferences("tracker_first_time", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_nameex_" + imei, dateStr);
        editor.commit();
    }

    public static String getTrackerFirstTimePref(Context ctx, String imei) {
        SharedPreferences sp = ctx.getSharedPreferences("tracker_first_time", 0);
        // For an unset imei, returns the current time as yyyy-MM-dd HH:mm:ss without storing it.
        // Repeated reads therefore give different values until setTrackerFirstTimePref saves one.
        return sp.getString("key_nameex_" + imei, DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    public static String getValue(Context context, String key, String def_value) {
        // Does not call expireOldValues, so entries past the ten-day window stay readable until
        // the next putValue.
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_ADDRESS, 0);
        return sp.getString(key, def_value);
    }

    public static void putValue(Context context, String key, String value) {
        if (null != context) {
            // Expiry runs before the write. A wipe therefore clears the old entries first and then
            // stores this key, so the new value survives.
            expireOldValues(context); // ensure that old values are cleared
            // first.
            SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_ADDRESS, 0).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * This file holds both caller entries and the KEY_TIME long, so callers must not use "time" as
     * a key for a string value.
     */
    private static final String SHARED_PREFERENCES_ADDRESS = "com.teldalia.kt.loc.address";

    private static final String KEY_TIME = "time";

    /**
     * Returns -1 for a null context; otherwise returns the stored first-write time, or
     * default_value when none is stored.
     */
    private static long getValue(Context context, long default_value) {
        if (null == context) {
            Log.i("tag", "sContext == null ");
            return -1;
        } else {
            SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_ADDRESS, 0);
            return sp.getLong(KEY_TIME, default_value);
        }
    }

    private static void putValue(Context context, long value) {
        if (null != context) {

            SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_ADDRESS, 0).edit();
            editor.putLong(KEY_TIME, value);
            editor.commit();
        }
    }

    /**
     * Clears every key in the address file, KEY_TIME included.
     */
    private static void delValue(Context context) {
        if (null != context) {
            SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_ADDRESS, 0).edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Trace with a first put at T: KEY_TIME is absent and reads as 0, so T is stored. A put at T
     * plus eleven days finds a gap above 864,000,000 ms and clears the file. That put's value is
     * then written, but KEY_TIME stays absent, so the next put starts a new window at its own
     * time.
     */
    private static void expireOldValues(Context context) {
        long old_time = getValue(context, 0);
        long current_time = System.currentTimeMillis();
        if (old_time == 0) {
            // context is null: in this case, do not try to put current time
            if (null != context) {
                putValue(context, current_time);
            }
        } else {
            // The test is strictly greater, so a gap of exactly ten days keeps the data.
            if ((current_time - old_time) > DEFAULT_SAVE_TIME) {
                delValue(context);
            }
        }
    }
}
