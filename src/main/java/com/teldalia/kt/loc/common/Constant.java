/*
 * Constant groups the app's shared constants: preference file names and keys, a delay id, product
 * identifiers, wearer parameter keys, feature codes, counts and input length limits. Fields
 * declared in an interface are implicitly public, static and final, so every value here is
 * read-only. Most are compile-time constants. The three preference file names are not: they are
 * computed from Utils once, when Preferences is first initialized.
 */
package com.teldalia.kt.loc.common;

import com.teldalia.kt.utils.Utils;

public interface Constant {
    public interface Preferences {
        /**
         * Each file name is evaluated only once, when Preferences is initialized. When
         * Utils.IS_SDK is true, a dot and Utils.currentProducts are appended; for example, a
         * product value "x" gives the base name followed by ".x". A later change to
         * Utils.currentProducts does not rename these files.
         */
        String SHARED_PREFERENCES = "com.example.load.utils" + (Utils.IS_SDK ? "." + Utils.currentProducts : "");
        String SHARED_PREFERENCES_PROMP = "com.example.prompt" + (Utils.IS_SDK ? "." + Utils.currentProducts : "");
        String SHARED_PREFERENCES_THIRD = "com.example.load.utils3" + (Utils.IS_SDK ? "." + Utils.currentProducts : "");


        /**
         * Everything after the file names is a compile-time constant, so its value is copied into
         * each class that reads it. Changing a value means any data written under the old string
         * is not found under the new one.
         */
        String KEY_ACCEPT = "Accept";
        String KEY_SOURCE = "source";
        String KEY_JSESSIONID = "Cookie";
        String KEY_IMEI = "imei";
        String KEY_CURRENT_IMEI = "current_imei";
        String KEY_INDEX = "index";
        String KEY_USER_SOCKET_PASS = "socket_pass";
        String KEY_LAST_ADD = "lastAdd";
        String KEY_USER_INFO = "key_user_info";
        String KEY_USER_ID = "userID";
        String KEY_STORY_MESSAGE = "key_story_massage";
        String KEY_STORY_STATUS = "key_story_status";

        String KEY_NAME = "name";
        String KEY_UPLOADINFO = "key_uploadinfo";
        String KEY_TAKEPICTURE_ON = "key_takepicture_on";
        String KEY_RECORD = "key_record";
        String KEY_REMINDER = "key_reminder";
        String KEY_POSITION_ON = "key_position_on";
        String KEY_AREA_ON = "key_area_on";
        String KEY_LAT = "LatitudeE6";
        String KEY_LON = "LongitudeE6";
        String KEY_WEARER_INDEX = "key_wearer_index";

        String KEY_LOGIN_NAME = "loginName";
        String KEY_PASS = "password";
        String KEY_PASSCON = "confirmPassword";


        String KEY_POSITION_MAC = "key_position_mac";
        String KEY_OFFLINE_MAPS_SET = "key_offline_maps_set";
        String KEY_NO_USE_TIP = "key_no_use_tip";

        String KEY_OUT_WEARN = "key_out_area";
        String KEY_MAPTYPE = "key_maptype";
        String KEY_TOKEN = "key_token";
        String KEY_WZ = "wzkaiqi";
        String KEY_PHOTOLOC_ON = "key_photoloc_on";
        /**
         * Unlike its neighbours, this name does not start with KEY_, but it is still a plain
         * string constant.
         */
        String NOTIFY_OUT_OF_AREA = "outofarea";

        String KEY_APP_MODE_CONTENT = "key_app_mode_content";
        String KEY_APP_MODE_TIME = "key_app_mode_time";

        String KEY_DEVICE_TOKEN = "device_token";

        String KEY_SMSCONNECT_SEND_TIME = "key_smsconnect_sendt";

        String KEY_HELP = "lovearound_help";
        String KEY_HELP2 = "lovearound_help2";
        String KEY_HELP3 = "lovearound_help3";
        String KEY_WISHES_READTIME = "key_wishes_readtime";

        String KEY_GAME = "key_game";
        String KEY_KOT = "key_kot";
        String KEY_CILL = "key_cill";
        String KEY_DROP = "key_drop";

        String KEY_BLU = "key_blu";
        String KEY_BLU_DIS = "key_blu_dis";

        String KEY_SHORTCUT = "key_shortcut";


        String KEY_NEWS_UPDATETIME = "key_news_updatetime";
        String KEY_WISHES_UPDATETIME = "key_wishes_updatetime";

        String KEY_TUCAO_LEASTID = "key_tucao_leastid";
        String KEY_SPLASH_URL = "key_splash_url";
        String KEY_SPLASH_VER = "key_splash_ver";
        String KEY_EMOTION_VER = "key_emotion_ver";
        String KEY_AVATAR_LUT = "KEY_AVATAR_LUT";
        String KEY_QUERY_CODE = "key_query_code";

        String KEY_IS_NOT_SUPPORT2G = "key_is_not_support2g";
        String KEY_IS_SATELLITE = "key_is_satellite";
        String KEY_APPLICATION_SERVICE_END = "key_applictiond_service_end";
        String KEY_ABARDEEN = "key_abardeen";

        String CHANGE_OLD_PASSWORD = "changeoldpassword";
        String CHANGE_USER = "changeloginName";
        String CHANGE_NEW_PASSWORD = "changenewpassword";

        String KEY_USER = "key_nameex";

        String KEY_CLIENT_ID = "clientId";
        String KEY_EMAIL = "email";
        String KEY_3DES = "key_3des_code";

        String KEY_UUID = "key_uuid";
        String KEY_TARIFF_Q = "KEY_TARIFF_Q";
        String KEY_TARIFF_S = "KEY_TARIFF_S";

    }

    /**
     * The id is held as a string, so callers compare it as text, not as a number.
     */
    interface DelayIds {
        String NEW_LOC_ALERT_DELAY_ID = "10001";
    }

    /**
     * Product identifiers are compared as strings, so case matters; for example, "C003" and
     * "Mongolia" keep their capitals. PRODUCTS_THAILAND and KT01S_TAILAND hold the same string, so
     * an equals check cannot tell them apart.
     */
    interface SeriesProduct {
        String PRODUCTS_TEST = "test";
        String PRODUCTS_RELEASE = "guanwang";
        String PRODUCTS_HOOT = "hoot";
        String PRODUCTS_KT01S = "kt01s";
        String PRODUCTS_QCLOUD = "qcloud";
        String PRODUCTS_ODM = "odm";

        String PRODUCTS_KT01S_EN = "kt01s_en";
        String PRODUCTS_KT01W_EN = "kt01w_en";
        String PRODUCTS_AMOI = "amoi";
        String PRODUCTS_MALAKE = "malake";
        String PRODUCTS_ALOES = "aloes";
        String PRODUCTS_ABOARD = "aboard";
        String PRODUCTS_KT01W = "kt01w";
        String PRODUCTS_KT01L = "kt01";
        String PRODUCTS_KT04 = "kt04";
        String PRODUCTS_HAIPAI = "haipai";
        String PRODUCTS_JINGFENG = "C003";
        String PRODUCTS_18BC = "C006";
        String PRODUCTS_QUANJIA = "quanjia";
        String PRODUCTS_DZXY = "C001";
        String PRODUCTS_THAILAND = "tailand";
        String PRODUCTS_RUSSIA = "russia";

        /**
         * The KT01S_, KT01W_ and KT01L_ names share this interface with the PRODUCTS_ names. Each
         * value must be unique wherever one identifier has to be told apart from another.
         */
        String KT01S_ZHONGXING = "nologo";
        String KT01W_COOLPAD = "coolpad";
        String KT01L_WK = "ktwangK";
        String KT01L_ZHUHAIYUNXUN = "zhuhaiyunxun";

        String KT01S_FUSHIKANG = "fushikang";
        String KT01S_FUSHIKANG_EN = "fushikang_en";
        String KT01S_GREECE = "greece";
        String KT01S_TAILAND = "tailand";
        String KT01S_LEBANON = "lebanon";
        String PRODUCTS_KT01N = "kt01n";
        String KT01S_MONGOLIA = "Mongolia";
        String KT01S_ROMANIA = "romania";


        String PRODUCTS_BABYBAND = "babyband";
    }

    /**
     * WearerPara holds key names for wearer parameter fields. Unlike most keys in Preferences,
     * they use camelCase.
     */
    public interface WearerPara {
        String KEY_LOCMODE = "locMode";
        String KEY_LOCINTERVAL = "locInterval";

        String KEY_BELTSWH = "beltSwh";
        String KEY_LOCSWH = "locSwh";
        String KEY_SMSLOCSWH = "smslocSwh";
        String KEY_BLUESWH = "blueSwh";
        String KEY_CILLSWH = "cillSwh";
        String KEY_CILLLEVEL = "cillLevel";

        String KEY_RINGMODE = "ringMode";
        String KEY_WHITELIST = "whiteList";


        String KEY_FENCESWH = "fenceSwh";
        String KEY_TIMEMODE = "timeMode";
        String KEY_SLEEPPERIOD = "sleepPeriod";
        String KEY_CONNECTMODE = "connectMode";
        String KEY_AUTOANSWER = "autoAnswer";
    }

    /**
     * The feature codes are consecutive ints from 101 to 105. A new code that reuses one of these
     * values would be indistinguishable from it.
     */
    public interface FunAvailable {
        int FUN_AUDIO = 101;
        int FUN_GAME = 102;
        int FUN_POSITIONTO = 103;
        int FUN_INSURANCE = 104;
        int FUN_SPORT = 105;
    }

    /**
     * Both counts are compile-time ints, so code reading them is fixed at compile time.
     */
    public static final int FN_KT3_COUNT = 8;
    public static final int FN_KT4_COUNT = 60;

    /**
     * 输入框中字符长度限制
     */
    public static final int INPUT_FILTER_LENGTH_ZH = 4;
    /**
     * The two limits differ: 4 for ZH and 20 for EN, so the caller must pick the one that matches
     * the language.
     */
    public static final int INPUT_FILTER_LENGTH_EN = 20;

}
