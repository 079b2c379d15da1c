/*
 * Opens and versions the app's local SQLite database through Android's SQLiteOpenHelper, and holds
 * the table and column names that the schema is built from. onCreate builds the voice, notice, app
 * usage, phone bill and story tables, then replays onUpgrade from version 0, so a new install runs
 * the same step chain as an upgraded one. onUpgrade applies numbered steps in ascending order,
 * each guarded by oldVersion being below its number. columnExists lets the steps that add columns
 * skip ones already present, because SQLite rejects adding a column that exists.
 */
package com.teldalia.kt.loc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.Utils;

public class LoveAroundBaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper stores this number in the database file; opening a file with a lower stored
     * version runs onUpgrade with that value as oldVersion. The highest step in onUpgrade is
     * guarded by oldVersion < 19, so a database at 19 moves to 20 with no schema change. A new
     * step needs both a new branch in onUpgrade and a higher value here.
     */
    private static final int DATABASE_VERSION = 20;
    private static final String TAG = "LoveAroundBaseHelper";

    private static final String DATABASE_NAME = "lovearound" + ".db"; // 数据库名称

    // 表名
    public static final String TABLE_LOCATION_NAME = "lovearound_location";
    /**
     * Several of these tables are never created in this class; they appear only in onUpgrade's
     * DROP statements, which remove them from databases built at older versions.
     */
    public static final String TABLE_STEP_NAME = "lovearound_step";
    public static final String TABLE_STATE_NAME = "lovearound_state";
    public static final String TABLE_DATA_NAME = "lovearound_data";
    public static final String TABLE_HIT_NAME = "lovearound_hit";
    public static final String TABLE_VOICE_NAME = "lovearound_voice";
    public static final String TABLE_AREA_NAME = "lovearound_area";
    public static final String TABLE_MES_NAME = "lovearound_mes";
    public static final String TABLE_FAM_NAME = "lovearound_fam";
    public static final String TABLE_NOTICE_NAME = "lovearound_notice";
    public static final String TABLE_QUIET_NAME = "lovearound_qui";
    public static final String TABLE_ALARM_NAME = "lovearound_alarm";
    public static final String TABLE_BLE_UPDATA_NAME = "lovearound_ble";
    public static final String TABLE_WORK_MODE_NAME = "lovearound_work_mode";
    public static final String TABLE_PUSH_MESSAGE = "lovearound_push_msg";
    public static final String TABLE_LAST_NAME = "lovearound_last";
    public static final String TABLE_GAME = "lovearound_game";
    public static final String TABLE_WIFI = "lovearound_wifi";
    public static final String TABLE_APP_USAGE_DETAIL = "lovearound_app_usage";
    public static final String TABLE_PHONE_BILL = "lovearound_phone_bill";
    public static final String TABLE_STORY_PLAYED_PUSHED = "lovearound_story";


    // 表字段
    public static final String APP_ID = "id";
    public static final String APP_NAME = "app_name";
    public static final String APP_PKG_NAME = "app_package_name";
    public static final String APP_IMEI = "app_imei";
    public static final String APP_URL = "app_url";
    public static final String APP_USE_TIME = "app_use_time";
    public static final String APP_TYPE = "app_type";
    public static final String APP_DURATION = "app_duration";
    public static final String APP_DURATION_COUNT = "app_duration_count";
    public static final String APP_DURATION_DATE = "app_duration_date";
    public static final String APP_DURATION_DETAIL = "app_duration_detail";
    public static final String APP_CREATE_TIME = "create_time";
    public static final String APP_START_TIME = "app_start_time";
    public static final String APP_END_TIME = "app_end_time";
    public static final String APP_LAT = "app_lat";
    public static final String APP_LON = "app_lon";

    /**
     * PHONE_BILL_ID, APP_ID and TRACK_ID all resolve to "id". This works because each names the
     * key column of a different table, so changing one affects only that table's schema.
     */
    public static final String PHONE_BILL_ID = "id";
    public static final String PHONE_BILL_USER = "user";
    public static final String PHONE_BILL_IMEI = "imei";
    public static final String PHONE_BILL_PHONE_NUMBER = "number";
    public static final String PHONE_BILL_RESULT = "result";
    public static final String PHONE_BILL_TYPE = "type";
    public static final String PHONE_BILL_TIME = "bill_time";

    // 智能故事表字段
    public static final String TRACK_ID = "id";
    public static final String AlBUM_ID = "album_id";
    public static final String ALBUM_TITLE = "album_title"; //专辑名
    public static final String TRACK_TITLE = "track_title"; //节目名
    public static final String TRACK_PLAYED = "track_play";
    public static final String TRACK_PUSHED = "track_push";
    public static final String TRACK_PLAY_URL_32 = "play_url_32";
    public static final String TRACK_COVER_URL = "cover_url_large";
    public static final String DURATION = "duration";

    public static final String N_ID = "n_id";
    public static final String N_IMEI = "n_imei";
    public static final String _IMEI = "imei";
    /**
     * The V_PO_ columns are not part of the voice table's CREATE statement; they are added
     * afterwards by ALTER TABLE, both in onCreate and in the version 13 and 15 upgrade steps.
     */
    public static final String V_ID = "v_id";
    public static final String V_PO_ADDRESS = "v_position_addr";
    public static final String V_PO_LAT = "v_po_lat";
    public static final String V_PO_LON = "v_po_lon";
    public static final String V_PO_CONTENT = "v_po_content";
    public static final String V_PO_TYPE = "v_po_type";

    public static final String N_TYPE = "n_type";
    public static final String N_OP_TIME = "n_op_time";
    public static final String N_FUN_NAME = "n_fun_name";
    public static final String N_TITLE = "n_title";
    public static final String N_USER_ID = "n_user_id";
    public static final String N_CONTENT = "n_content";
    public static final String N_PO_LAT = "n_po_lat";
    public static final String N_PO_LON = "n_po_lon";
    public static final String N_UNREAD = "n_unread";

    public static final String V_IMEI = "v_imei";
    public static final String V_PALY = "v_paly";
    public static final String V_USER = "v_user";
    public static final String V_SOURCE_ID = "v_sourid";
    public static final String V_RECORDETIME = "v_recordetime";
    public static final String V_SOURCE = "v_source";
    public static final String V_SOURCE_TYPE = "v_sourtype";
    public static final String V_SOURCE_STATE = "v_sourstate";
    public static final String V_DEL_AUTO = "v_del_source";
    public static final String V_EXPRESS_INDEX = "v_express_index";
    public static final String V_TIME = "v_time";
    public static final String V_FILE_TYPE = "v_file_type";


    /**
     * The file name is the string returned by Utils.getStringSharedPreferences for the key
     * "key_nameex" (with SocketManager.loginMethod as the third argument), followed by
     * "lovearound.db". Each distinct returned string therefore opens a separate database file with
     * its own tables and stored version. The null argument selects the default cursor factory.
     */
    public LoveAroundBaseHelper(Context context) {
        super(context, Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod ) + DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist, and then stamps
     * the file with DATABASE_VERSION. These statements therefore never run against an existing
     * database; schema changes for existing users belong in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // The imei, user and time columns are NOT NULL, so an insert that omits any of them fails;
        // every other column falls back to its default or to null.
        database.execSQL("CREATE TABLE " + TABLE_VOICE_NAME + " (" +
                V_ID + " INTEGER PRIMARY KEY," +
                V_IMEI + " TEXT NOT NULL," +
                V_USER + " TEXT  NOT NUll," +
                V_PALY + " INTEGER  default 0," +
                V_SOURCE_ID + " TEXT  default '0'," +
                V_RECORDETIME + " INTEGER  default 0," +
                V_SOURCE + " INTEGER  default 0," +
                V_SOURCE_TYPE + " INTEGER  default 0," +
                V_SOURCE_STATE + " INTEGER  default 0," +
                V_DEL_AUTO + " INTEGER default 0," +
                V_TIME + " INTEGER  NOT NUll," +
                V_FILE_TYPE + " INTEGER  default 0," +
                V_EXPRESS_INDEX + " TEXT  default '' " + ");");
        // These five columns are added after the CREATE rather than inside it. The onUpgrade(0)
        // call at the end drops and rebuilds this table in the version 12 step, re-adds address,
        // latitude and longitude in step 13, and adds content and type in step 15. The final
        // column set of a new database therefore comes from that chain.
        database.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_ADDRESS + " TEXT");
        database.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_LAT + " TEXT");
        database.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_LON + " TEXT");
        database.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_CONTENT + " TEXT");
        database.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_TYPE + " INTEGER");

        // This matches the definition in the version 14 step, which drops and rebuilds this table
        // again during the replay from version 0; a change to the notice schema has to be made in
        // both places.
        database.execSQL("CREATE TABLE " + TABLE_NOTICE_NAME + " (" +
                N_ID + " INTEGER PRIMARY KEY," +
                N_IMEI + " TEXT NOT NULL," +
                N_USER_ID + " TEXT NOT NULL," +
                N_FUN_NAME + " TEXT NOT NUll," +
                N_TITLE + " TEXT NOT NUll," +
                N_CONTENT + " TEXT," +
                N_OP_TIME + " TEXT  NOT NUll," +
                N_PO_LAT + " TEXT," +
                N_PO_LON + " TEXT," +
                N_TYPE + " INTEGER," +
                N_UNREAD + " INTEGER);");

        database.execSQL("CREATE TABLE " + TABLE_APP_USAGE_DETAIL + " (" +
                APP_ID + " INTEGER PRIMARY KEY," +
                APP_NAME + " TEXT NOT NULL," +
                APP_PKG_NAME + " TEXT NOT NULL," +
                APP_IMEI + " TEXT NOT NUll," +
                APP_URL + " TEXT, " +
                APP_USE_TIME + " INTEGER," +
                APP_TYPE + " INTEGER," +
                APP_DURATION + " INTEGER," +
                APP_DURATION_COUNT + " INTEGER," +
                APP_DURATION_DATE + " TEXT," +
                APP_DURATION_DETAIL + " TEXT," +
                APP_CREATE_TIME + " TEXT," +
                APP_START_TIME + " TEXT," +
                APP_END_TIME + " TEXT," +
                APP_LAT + " DOUBLE," +
                APP_LON + " DOUBLE);");

        database.execSQL("CREATE TABLE " + TABLE_PHONE_BILL + " (" +
                PHONE_BILL_ID + " INTEGER PRIMARY KEY," +
                PHONE_BILL_IMEI + " TEXT NOT NULL," +
                PHONE_BILL_USER + " TEXT NOT NULL," +
                PHONE_BILL_PHONE_NUMBER + " TEXT," +
                PHONE_BILL_RESULT + " TEXT," +
                PHONE_BILL_TYPE + " TEXT," +
                PHONE_BILL_TIME + " TEXT);");

        // The story, app usage and phone bill tables created above are likewise rebuilt by steps
        // 19, 16 and 17 during the replay, so each CREATE here must stay identical to its step.
        database.execSQL("CREATE TABLE " + TABLE_STORY_PLAYED_PUSHED + " (" +
                TRACK_ID + " INTEGER PRIMARY KEY," +
                AlBUM_ID + " INTEGER," +
                ALBUM_TITLE + " TEXT," +
                TRACK_COVER_URL + " TEXT," +
                TRACK_TITLE + " TEXT," +
                TRACK_PLAY_URL_32 + " TEXT," +
                TRACK_PUSHED + " INTEGER," +
                TRACK_PLAYED + " INTEGER," +
                DURATION + " INTEGER )");

        // Passing 0 makes every "oldVersion < n" test true, so all steps run in order on the
        // tables just created. For example, step 12 drops the new voice table and recreates it,
        // and step 15 finds content and type missing and adds them.
        onUpgrade(database, 0, DATABASE_VERSION);
    }

    /**
     * Steps run top to bottom, one for each number above the stored version. A database at version
     * 13, for example, runs steps 14 through 19 in order: rebuild notice, add missing voice
     * columns, rebuild app usage, rebuild phone bill, add number if missing, rebuild story.
     * Rebuilt tables lose their rows, while tables that no step names keep theirs. newVersion is
     * used only in the log line.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.e(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        if (oldVersion < 2) {
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_BLE_UPDATA_NAME);
        }

        if (oldVersion < 3) {
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_WORK_MODE_NAME);
        }

        if (oldVersion < 4) {
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_PUSH_MESSAGE);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_WIFI);
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_NAME);
        }

        if (oldVersion < 5) {
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_GAME);
        }

        if (oldVersion < 6) {
            // DROP TABLE IF EXISTS does nothing when the table is absent. That is why
            // TABLE_LAST_NAME can be dropped in steps 4, 6 and 12 in the same run, and why the
            // replay from onCreate does not fail on tables that were never made.
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_LAST_NAME);
        }

        // Step 12 drops all the tables listed and recreates only the voice table, so any voice
        // rows stored before version 12 are lost.
        if (oldVersion < 12) {
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_DATA_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_STATE_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_HIT_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_LAST_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_STEP_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_AREA_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_MES_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_FAM_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_QUIET_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_LOCATION_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_ALARM_NAME);
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_VOICE_NAME);
            // The voice table is recreated without the position columns; steps 13 and 15 below add
            // them back.
            database.execSQL("CREATE TABLE " + TABLE_VOICE_NAME + " (" +
                    V_ID + " INTEGER PRIMARY KEY," +
                    V_IMEI + " TEXT NOT NULL," +
                    V_USER + " TEXT  NOT NUll," +
                    V_PALY + " INTEGER  default 0," +
                    V_SOURCE_ID + " TEXT  default '0'," +
                    V_RECORDETIME + " INTEGER  default 0," +
                    V_SOURCE + " INTEGER  default 0," +
                    V_SOURCE_TYPE + " INTEGER  default 0," +
                    V_SOURCE_STATE + " INTEGER  default 0," +
                    V_DEL_AUTO + " INTEGER default 0," +
                    V_TIME + " INTEGER  NOT NUll," +
                    V_FILE_TYPE + " INTEGER  default 0," +
                    V_EXPRESS_INDEX + " TEXT  default '' " + ");");
        }
        // These ALTERs have no guard, so they rely on the voice table lacking all three columns,
        // which holds right after step 12 rebuilt it. Adding a column that already exists makes
        // SQLite throw, and the upgrade stops there.
        if (oldVersion < 13) {
            database.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_ADDRESS + " TEXT");
            database.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_LAT + " TEXT");
            database.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_LON + " TEXT");
        }
        if (oldVersion < 14) {
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_NOTICE_NAME);

            database.execSQL("CREATE TABLE " + TABLE_NOTICE_NAME + " (" +
                    N_ID + " INTEGER PRIMARY KEY," +
                    N_IMEI + " TEXT NOT NULL," +
                    N_USER_ID + " TEXT NOT NULL," +
                    N_FUN_NAME + " TEXT NOT NUll," +
                    N_TITLE + " TEXT NOT NUll," +
                    N_CONTENT + " TEXT," +
                    N_OP_TIME + " TEXT  NOT NUll," +
                    N_PO_LAT + " TEXT," +
                    N_PO_LON + " TEXT," +
                    N_TYPE + " INTEGER," +
                    N_UNREAD + " INTEGER);");
        }
        // Guarded by columnExists, so running this step on a voice table that already has either
        // column leaves that column alone instead of throwing.
        if (oldVersion < 15) {
            if (!columnExists(database, TABLE_VOICE_NAME, V_PO_CONTENT)) {
                database.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_CONTENT + " TEXT");
            }

            if (!columnExists(database, TABLE_VOICE_NAME, V_PO_TYPE)) {
                database.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_TYPE + " INTEGER");
            }
        }
        // Drops and recreates the app usage table, so any app usage rows stored before version 16
        // are discarded.
        if (oldVersion < 16) {
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_APP_USAGE_DETAIL);

            database.execSQL("CREATE TABLE " + TABLE_APP_USAGE_DETAIL + " (" +
                    APP_ID + " INTEGER PRIMARY KEY," +
                    APP_NAME + " TEXT NOT NULL," +
                    APP_PKG_NAME + " TEXT NOT NULL," +
                    APP_IMEI + " TEXT NOT NUll," +
                    APP_URL + " TEXT, " +
                    APP_USE_TIME + " INTEGER," +
                    APP_TYPE + " INTEGER," +
                    APP_DURATION + " INTEGER," +
                    APP_DURATION_COUNT + " INTEGER," +
                    APP_DURATION_DATE + " TEXT," +
                    APP_DURATION_DETAIL + " TEXT," +
                    APP_CREATE_TIME + " TEXT," +
                    APP_START_TIME + " TEXT," +
                    APP_END_TIME + " TEXT," +
                    APP_LAT + " DOUBLE," +
                    APP_LON + " DOUBLE);");
        }
        if (oldVersion < 17) {
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_PHONE_BILL);

            database.execSQL("CREATE TABLE " + TABLE_PHONE_BILL + " (" +
                    PHONE_BILL_ID + " INTEGER PRIMARY KEY," +
                    PHONE_BILL_IMEI + " TEXT NOT NULL," +
                    PHONE_BILL_USER + " TEXT NOT NULL," +
                    PHONE_BILL_PHONE_NUMBER + " TEXT," +
                    PHONE_BILL_RESULT + " TEXT," +
                    PHONE_BILL_TYPE + " TEXT," +
                    PHONE_BILL_TIME + " TEXT);");
        }
        // The column is added only when the phone bill table lacks it; tables created by step 17
        // or by onCreate already have it, so the check returns true and nothing changes.
        if (oldVersion < 18) {
            if (!columnExists(database, TABLE_PHONE_BILL, PHONE_BILL_PHONE_NUMBER)) {
                database.execSQL("ALTER TABLE " + TABLE_PHONE_BILL + " ADD COLUMN " + PHONE_BILL_PHONE_NUMBER + " TEXT");
            }
        }
        if (oldVersion < 19) {
            database.execSQL("DROP TABLE IF EXISTS  " + TABLE_STORY_PLAYED_PUSHED);

            database.execSQL("CREATE TABLE " + TABLE_STORY_PLAYED_PUSHED + " (" +
                    TRACK_ID + " INTEGER PRIMARY KEY," +
                    AlBUM_ID + " INTEGER," +
                    ALBUM_TITLE + " TEXT," +
                    TRACK_COVER_URL + " TEXT," +
                    TRACK_TITLE + " TEXT," +
                    TRACK_PLAY_URL_32 + " TEXT," +
                    TRACK_PUSHED + " INTEGER," +
                    TRACK_PLAYED + " INTEGER," +
                    DURATION + " INTEGER )");
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Reports whether the table currently has the named column. tableName is placed directly into
     * the SQL text, so it must be a plain table name such as the constants above. Any exception,
     * for example when the table does not exist, leaves the result false.
     */
    public boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor c = null;
        boolean bool = false;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // the check reads the schema without scanning any data.
            c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

            // getColumnIndex returns -1 for a name the cursor does not have, which is the only
            // case that leaves the result false after a successful query.
            if (c != null && c.getColumnIndex(columnName) != -1) {
                bool = true;
            }
        } catch (Exception e) {
            e.getClass();
        } finally {
            // The cursor is closed in finally, so it is released whether the check returns true or
            // false.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return bool;
    }

}
