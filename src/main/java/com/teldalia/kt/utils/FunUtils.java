package com.teldalia.kt.utils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.common.Constant;

import java.util.List;

/**
 * Per-model feature tests. A watch's functions are the list LoveSdk.functionMap holds for its imei (filled
 * from Utils.mFunMap by its productId); its model is LoveSdk.productIdMap. Unknown watches support nothing.
 */
public class FunUtils {

    private static boolean has(String imei, int fun) {
        List<Integer> funs = imei == null ? null : LoveSdk.getLoveSdk().functionMap.get(imei);
        return funs != null && funs.contains(fun);
    }

    private static boolean isModel(String imei, String model) {
        String productId = imei == null ? null : LoveSdk.getLoveSdk().productIdMap.get(imei);
        return productId != null && productId.equalsIgnoreCase(model);
    }

    /** The model's generation (3 or 4), 0 when unknown. */
    public static int getGeneration(String imei) {
        List<Integer> funs = imei == null ? null : LoveSdk.getLoveSdk().functionMap.get(imei);
        if (funs != null) {
            for (Integer f : funs) {
                if (f != null && f < 100) return f;
            }
        }
        return 0;
    }

    public static boolean isX2(String imei) { return isModel(imei, "x2"); }
    public static boolean isV118(String imei) { return isModel(imei, "v118"); }
    public static boolean isB200(String imei) { return isModel(imei, "b200"); }

    public static boolean isTrackerSupportVoiceMsg(String imei) { return has(imei, Constant.FunAvailable.FUN_AUDIO); }
    public static boolean isTrackerSupportGame(String imei) { return has(imei, Constant.FunAvailable.FUN_GAME); }
    public static boolean isTrackerSupportPositionTo(String imei) { return has(imei, Constant.FunAvailable.FUN_POSITIONTO); }
    public static boolean isTrackerSupportPedometer(String imei) { return has(imei, Constant.FunAvailable.FUN_SPORT); }
    public static boolean isTrackerSupportCTTS(String imei) { return has(imei, Utils.FUN_CTTS); }
    public static boolean isTrackerSupportVideoChat(String imei) { return has(imei, Utils.FUN_VIDEO_CHAT); }
    public static boolean isTrackerSupportSilenceMode(String imei) { return has(imei, Utils.FUN_SILENCE_MODE); }
    public static boolean isTrackerSupportAntiAddiction(String imei) { return has(imei, Utils.FUN_ANTI_ADDICTION); }
    public static boolean isTrackerSupportWeekRepeat(String imei) { return has(imei, Utils.FUN_WEEK_REPEAT); }
    public static boolean isTrackerSupportAppStatusSet(String imei) { return has(imei, Utils.FUN_APP_STATUS); }
    public static boolean isTrackerSupportRingModeSet(String imei) { return has(imei, Utils.FUN_RING_MODE); }
    public static boolean isTrackerSupportConnectWifi(String imei) { return has(imei, Utils.FUN_CONNECT_WIFI); }
    public static boolean isTrackerSupportTimeCalibration(String imei) { return has(imei, Utils.FUN_TIME_CALIBRATION); }
    public static boolean isTrackerSupportThemeSet(String imei) { return has(imei, Utils.FUN_THEME); }
    public static boolean isTrackerSupportAutoAnswer(String imei) { return has(imei, Utils.FUN_AUTO_ANSWER); }
    public static boolean isTrackerSupportWalkToDisable(String imei) { return has(imei, Utils.FUN_WALK_TO_DISABLE); }
    public static boolean isTrackerCanBleUpdate(String imei) { return has(imei, Utils.FUN_BLE_UPDATE); }
    public static boolean isTrackerAllowAllCall(String imei) { return has(imei, Utils.FUN_ALLOW_ALL_CALL); }
    public static boolean isTrackerAllowInCallOutCall(String imei) { return has(imei, Utils.FUN_ALLOW_IN_OUT_CALL); }
    public static boolean isTrackerSupportCallTime(String imei) { return has(imei, Utils.FUN_CALL_TIME); }
    public static boolean isTrackerSupportHomeNavigation(String imei) { return has(imei, Utils.FUN_HOME_NAVIGATION); }
    public static boolean isTrackerHasBleFriends(String imei) { return has(imei, Utils.FUN_BLE_FRIENDS); }
    public static boolean isTrackerSupportSMSReceive(String imei) { return has(imei, Utils.FUN_SMS_RECEIVE); }
    public static boolean isTrackerSupportMagicLamp(String imei) { return has(imei, Utils.FUN_MAGIC_LAMP); }
    public static boolean isTrackerSupportUpgradeWatch(String imei) { return has(imei, Utils.FUN_UPGRADE_WATCH); }
    public static boolean isSupport3rdRelation(String imei) { return has(imei, Utils.FUN_THIRD_RELATION); }
    /** Alarms are raised by the server with their full text, which the app shows as is. */
    public static boolean isAlarmByServer(String imei) { return has(imei, Utils.FUN_ALARM_BY_SERVER); }
}
