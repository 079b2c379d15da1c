/*
 * Stores and reads the app's local SQLite data through one shared instance. It covers story tracks
 * with push and play flags (lovearound_story), chat voice messages (lovearound_voice), notices
 * (lovearound_notice), per-device app usage records (lovearound_app_usage) and phone bill entries
 * (lovearound_phone_bill). getInstance lazily builds the object that holds a static
 * LoveAroundBaseHelper, and the data methods lock on that object. A typical method takes a
 * database from the helper, runs its statements, and hands the handle to closeDatabase before
 * returning. Writes report through InotifyDBhasChange: onChange after a change, and in several
 * methods err when a statement throws or saveVoice finds a duplicate. closeDatabaseHelper tears
 * down the helper and the singleton so the next getInstance starts afresh.
 */
package com.teldalia.kt.loc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.DayUseInfoData;
import com.teldalia.kt.loc.data.PhoneBillBean;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.data.UseTrendAppData;
import com.teldalia.kt.loc.data.UseTrendData;
import com.teldalia.kt.loc.data.UseTrendTimeData;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoveAroundDataBase {
    /**
     * Listener handed to the write methods. Several of them call it without a null check, among
     * them saveTrack, saveVoice, saveVoiceList, deleteVoice, resetAllTrackPlay, the
     * updateVoiceDelSource pair, markVoicesPlayed and markAllNoticesUnread, so they need a
     * non-null listener. Others test change for null before calling onChange.
     */
    public interface InotifyDBhasChange {
        public static final int CODE_ERR_REPET = 0;

        /**
         * 数据库有数据改变后调用
         *
         * @param obj
         */
        public void onChange(Object... obj);

        /**
         * Every caller here invokes it with an empty varargs array. That happens both when a
         * statement throws and when saveVoice rejects a message already stored, so a handler
         * should check the array length before reading a code.
         */
        public void err(int... code);
    }

    private static final String TAG = "LoveAroundDataBase";
    /**
     * Created lazily by getInstance and reset to null by closeDatabaseHelper. Being static, it is
     * shared by every caller in the process.
     */
    private static LoveAroundDataBase loveAroundDBase;
    /**
     * Set by the private constructor and used by every data method to open the database.
     * closeDatabaseHelper clears it together with the singleton, so the two live and die together.
     */
    private static LoveAroundBaseHelper databaseHelper;

    /**
     * 接口空实现
     */
    public static InotifyDBhasChange nullDBChange = new InotifyDBhasChange() {
        @Override
        public void onChange(Object... obj) {
        }

        @Override
        public void err(int... code) {
        }
    };

    /**
     * Private, so instances come only from getInstance. The helper is built with the context of
     * whichever call created the instance.
     */
    private LoveAroundDataBase(Context context) {
        databaseHelper = new LoveAroundBaseHelper(context);
    }

    /**
     * Returns the existing instance whenever there is one. Only the first call's context, or the
     * first call's after closeDatabaseHelper, reaches the constructor; contexts passed later are
     * ignored.
     */
    public static LoveAroundDataBase getInstance(Context context) {
        if (null == loveAroundDBase) {
            loveAroundDBase = new LoveAroundDataBase(context);
        }
        return loveAroundDBase;
    }

    /**
     * 保存点播
     *
     * @param track
     * @param push
     * @param play
     */
    public synchronized void saveTrack(StoryAlbumChildListBean.TracksBean track, int push, int play, InotifyDBhasChange change) {
        // Upsert keyed by track id. An existing row only has its flags merged by updateTrackFlags,
        // and no onChange is fired on that path. A new row gets every column and then onChange.
        // The insert path requires getSubordinated_album() to be non-null, and change must be
        // non-null.
        if (existsTrack(track)) {
            updateTrackFlags(track, push, play);
        } else {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", track.getId());
            values.put("album_id", track.getSubordinated_album().getId());
            values.put("album_title", track.getSubordinated_album().getAlbum_title());
            values.put("cover_url_large", track.getCover_url_large());
            values.put("track_title", track.getTrack_title());
            values.put("play_url_32", track.getPlay_url_32());
            values.put("track_push", push);
            values.put("track_play", play);
            values.put("duration", track.getDuration());
            // insert reports a failure by returning -1 rather than by throwing. Its result is not
            // examined, so onChange below runs in both cases.
            db.insert("lovearound_story", null, values);
            closeDatabase(db);
            change.onChange();
        }
    }

    /**
     * 更新点播的标志位
     *
     * @param track
     * @param push
     * @param play
     */
    public synchronized void updateTrackFlags(StoryAlbumChildListBean.TracksBean track, int push, int play) {
        // The flags are sticky: a stored 1 is kept whatever value is passed, and otherwise the
        // passed value is written. Example: a row holds push 1 and play 0, and the call passes
        // push 0 and play 1; the row becomes push 1, play 1. Only resetAllTrackPlay brings
        // track_play back to 0.
        String id = String.valueOf(track.getId());
        // Both lookups run before the writable handle is opened. Each lookup closes the database
        // when it finds the row, and the helper hands out one shared database object. Opening the
        // writable handle first would let these calls close it before the update runs.
        boolean isPushed = isTrackPushed(id);
        boolean isPlayed = isTrackPlayed(id);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("track_push", isPushed ? 1 : push);
        values.put("track_play", isPlayed ? 1 : play);
        db.update("lovearound_story", values, "id= ?", new String[]{String.valueOf(track.getId())});
        closeDatabase(db);
    }

    /**
     * 是否存在点播
     *
     * @param track
     */
    public synchronized boolean existsTrack(StoryAlbumChildListBean.TracksBean track) {
        // True when any row carries this track id; the row contents are not read. saveTrack uses
        // this to choose between the merge and the insert path.
        boolean isRepeat = false;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_story", null, "id = ?", new String[]{String.valueOf(track.getId())},
                null, null, "id");
        if (cursor == null || cursor.getCount() == 0) {
            isRepeat = false;
            cursor.close();
        } else {
            cursor.close();
            isRepeat = true;
        }
        return isRepeat;
    }

    /**
     * 是否播放过该点播
     *
     * @param id
     */
    public synchronized boolean isTrackPlayed(String id) {
        // Reads track_play from the first row with this id. Only the exact value 1 counts as
        // played, so 0, any other stored number, or a missing row all give false.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_story", null, "id = ?", new String[]{id}, null, null, "id");
        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.moveToFirst();
            int play = cursor.getInt(cursor.getColumnIndex("track_play"));
            cursor.close();
            closeDatabase(db);
            return play == 1;
        }
    }

    /**
     * 是否推送过该点播
     *
     * @param id
     */
    public synchronized boolean isTrackPushed(String id) {
        // Same lookup as isTrackPlayed but on track_push. The value 1 means pushed; anything else,
        // or no row, means not pushed.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_story", null, "id = ?", new String[]{id}, null, null, "id");
        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.moveToFirst();
            int push = cursor.getInt(cursor.getColumnIndex("track_push"));
            cursor.close();
            closeDatabase(db);
            return push == 1;
        }
    }

    /**
     * 根据点播状态查询
     *
     * @param play
     * @return
     */
    public synchronized String[] queryTrackTitlesByPlay(int play) {
        // Returns null, not an empty array, when no row has this track_play value, so callers must
        // check for null. Otherwise the array is exactly as long as the row count and holds
        // titles, not ids, in ascending id order. Example: rows 2, 5 and 9 with track_play 1 give
        // three titles in that order.
        String[] ids = null;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_story", null, "track_play = ?", new String[]{String.valueOf(play)},
                null, null, "id");
        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            cursor.moveToFirst();
            ids = new String[cursor.getCount()];
            int index = 0;
            // The do/while reads the current row before advancing. The count check above
            // guarantees that moveToFirst found a row.
            do {
                String title = cursor.getString(cursor.getColumnIndex("track_title"));
                ids[index++] = title;
            } while (cursor.moveToNext());
            cursor.close();
            closeDatabase(db);
            return ids;
        }
    }

    /**
     * 根据title 查询 一段播放历史
     * @param title
     * @return
     */
    public synchronized StoryAlbumChildListBean.TracksBean findPlayedTrackByTitle(String title) {
        // Only rows with track_play 1 and an exactly equal title qualify. With several matches,
        // the loop rewrites the same track and album objects on every row, so the last row in
        // ascending id order wins. Example: rows 4 and 11 share the title, and the returned bean
        // carries row 11's data. Returns null when nothing matches.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_story", null, "track_play = ? and track_title= ?", new String[]{"1", title},
                null, null, "id");
        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            cursor.moveToFirst();
            StoryAlbumChildListBean.TracksBean track = new StoryAlbumChildListBean.TracksBean();
            StoryAlbumChildListBean.TracksBean.SubordinatedAlbumBean album = new StoryAlbumChildListBean.TracksBean.SubordinatedAlbumBean();
            // Column indexes are looked up once, before the loop, because they are the same for
            // every row of the cursor.
            int columnID = cursor.getColumnIndex("id");
            int columnAlbumID = cursor.getColumnIndex("album_id");
            int columnAlbumTitle = cursor.getColumnIndex("album_title");
            int columnCoverUrl = cursor.getColumnIndex("cover_url_large");
            int columnTrackTitle = cursor.getColumnIndex("track_title");
            int columnPlayUrl = cursor.getColumnIndex("play_url_32");
            int columnDuration = cursor.getColumnIndex("duration");
            do {
                // 保存点播信息
                int track_id = cursor.getInt(columnID);
                int album_id = cursor.getInt(columnAlbumID);
                String album_title = cursor.getString(columnAlbumTitle);
                String cover_url = cursor.getString(columnCoverUrl);
                String track_title = cursor.getString(columnTrackTitle);
                String play_url = cursor.getString(columnPlayUrl);
                int duration = cursor.getInt(columnDuration);
                track.setId(track_id);
                album.setId(album_id);
                album.setAlbum_title(album_title);
                track.setSubordinated_album(album);
                track.setCover_url_large(cover_url);
                track.setTrack_title(track_title);
                track.setPlay_url_32(play_url);
                track.setDuration(duration);
            } while (cursor.moveToNext());
            cursor.close();
            closeDatabase(db);
            return track;
        }
    }

    /**
     * 根据点播查询
     *
     * @param id
     * @return
     */
    public synchronized StoryAlbumChildListBean.TracksBean findTrackById(String id) {
        // Builds a TracksBean and its SubordinatedAlbumBean from the stored columns. Fields that
        // saveTrack does not store are not set here. Returns null for an unknown id.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_story", null, "id= ?", new String[]{id},
                null, null, "id");
        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            cursor.moveToFirst();
            StoryAlbumChildListBean.TracksBean track = new StoryAlbumChildListBean.TracksBean(); // 保存点播信息
            StoryAlbumChildListBean.TracksBean.SubordinatedAlbumBean album = new StoryAlbumChildListBean.TracksBean.SubordinatedAlbumBean();
            int columnID = cursor.getColumnIndex("id");
            int columnAlbumID = cursor.getColumnIndex("album_id");
            int columnAlbumTitle = cursor.getColumnIndex("album_title");
            int columnCoverUrl = cursor.getColumnIndex("cover_url_large");
            int columnTrackTitle = cursor.getColumnIndex("track_title");
            int columnPlayUrl = cursor.getColumnIndex("play_url_32");
            int columnDuration = cursor.getColumnIndex("duration");
            do {
                // 保存点播信息
                int track_id = cursor.getInt(columnID);
                int album_id = cursor.getInt(columnAlbumID);
                String album_title = cursor.getString(columnAlbumTitle);
                String cover_url = cursor.getString(columnCoverUrl);
                String track_title = cursor.getString(columnTrackTitle);
                String play_url = cursor.getString(columnPlayUrl);
                int duration = cursor.getInt(columnDuration);
                track.setId(track_id);
                album.setId(album_id);
                album.setAlbum_title(album_title);
                track.setSubordinated_album(album);
                track.setCover_url_large(cover_url);
                track.setTrack_title(track_title);
                track.setPlay_url_32(play_url);
                track.setDuration(duration);
            } while (cursor.moveToNext());
            cursor.close();
            closeDatabase(db);
            return track;
        }
    }

    /**
     * 重置点播的播放状态
     *
     * @param change
     */
    public synchronized void resetAllTrackPlay(InotifyDBhasChange change) {
        // Clears track_play on every row where it is 1, which removes those tracks from
        // findPlayedTrackByTitle and from queryTrackTitlesByPlay(1). It also lets updateTrackFlags
        // write a fresh play value for them. track_push is untouched, and onChange fires even when
        // no row changed.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("track_play", 0);
        db.update("lovearound_story", values, "track_play= ?", new String[]{String.valueOf(1)});
        closeDatabase(db);
        change.onChange();
    }

    /**
     * 根据表里的字段值删除
     *
     * @param field
     * @param value
     * @param table
     * @param change
     */
    public synchronized void deleteRowsByField(String field, String value, String table, InotifyDBhasChange change) {
        // Generic delete on any table. The table and field names are spliced into the statement
        // while the value is bound: field n_id with value 7 becomes n_id=? with 7. On an exception
        // err is called, and finally still closes the database before the return. onChange runs
        // only after a successful delete and only for a non-null change.
        Log.i(TAG, "queryInfo----------database-------");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete(table, field + "=?", new String[]{value});
        } catch (Exception e) {
            change.err();
            return;
        } finally {
            closeDatabase(db);
        }
        if (null != change) {
            change.onChange();
        }
    }

    /**
     * 删除一条语音信息
     *
     * @param chat
     * @param change
     */
    public synchronized void deleteVoice(ChatBean chat, InotifyDBhasChange change) {
        // A message is identified by v_user, v_imei and v_time. The user and imei are bound, while
        // getTime() is appended to the SQL as a literal number. Every row matching all three is
        // removed, and no recording file is touched here.
        Log.i(TAG, "queryInfo----------database-------");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = " + chat.getTime(), new String[]{chat.getUser(),
                    chat.getImei()});
        } catch (Exception e) {
            change.err();
            return;
        } finally {
            closeDatabase(db);
        }
        change.onChange();
    }

    /**
     * 修改一条语音的删除状态
     *
     * @param chat
     * @param change
     */
    public synchronized void updateVoiceDelSource(ChatBean chat, InotifyDBhasChange change) {
        // Copies the bean's getDelAuto() into v_del_source for the row with the same user, imei
        // and time. Elsewhere in this class, the value 2 in this column hides a row from the paged
        // queries and shields it from the type-specific deletes. The unplayed counters take only
        // rows whose value is 0.
        Log.i(TAG, "queryInfo----------database-------");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("v_del_source", chat.getDelAuto());
            db.update("lovearound_voice", values,
                    "v_user = ? and v_imei = ? and v_time = " + chat.getTime(),
                    new String[]{chat.getUser(), chat.getImei()});
        } catch (Exception e) {
            change.err();
            return;
        } finally {
            closeDatabase(db);
        }
        change.onChange();
    }

    /**
     * 批量修改删除状态
     *
     * @param chats
     * @param change
     */
    public synchronized void updateVoiceDelSourceBatch(ArrayList<ChatBean> chats, InotifyDBhasChange change) {
        // All updates share one transaction, and setTransactionSuccessful is reached only after
        // the whole loop. If any bean throws, endTransaction in finally rolls back every earlier
        // update of this batch before err is reported.
        Log.i(TAG, "queryInfo----------database-------");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // One ContentValues object is reused. Each pass overwrites its single v_del_source
            // key, so no value carries over from one bean to the next.
            ContentValues values = new ContentValues();
            for (ChatBean chat : chats) {
                values.put("v_del_source", chat.getDelAuto());
                db.update("lovearound_voice", values,
                        "v_user = ? and v_imei = ? and v_time = " + chat.getTime(),
                        new String[]{chat.getUser(), chat.getImei()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            change.err();
            return;
        } finally {
            // endTransaction has to run before the handle is closed. It commits when the
            // transaction was marked successful and rolls back otherwise, including on the early
            // return from the catch.
            db.endTransaction();
            closeDatabase(db);
        }
        change.onChange();
    }

    /**
     * 删除所有语音
     */
    public synchronized void deleteAllVoices() {
        // Empties lovearound_voice for every user and device. Exceptions are swallowed, no
        // listener is told, and recording files on disk are left in place.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_voice", null, null);
        } catch (Exception e) {
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * 保存一个语音信息
     */
    public synchronized void saveVoice(Context mContext, ChatBean bean, InotifyDBhasChange change) {
        // Adds one message for its user and device in a fixed order: trim the oldest entry, reject
        // a duplicate, insert, then read the new row id back into the bean. The bean is then
        // handed to onChange.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // 最多保存250条语音，查询总条数，如果超出250条则删除掉time字段最小的那条
        Cursor cursor = db.query("lovearound_voice", null, "v_user = ? and v_imei = ? ",
                new String[]{bean.getUser(), bean.getImei()}, null, null, "v_time");
        // Rows are sorted by v_time ascending, so the first row is the oldest. One row is removed
        // only when more than 250 exist. With 250 stored nothing is removed and the insert makes
        // 251; at 251 the oldest goes and the insert restores 251. A single call never drops more
        // than one row.
        if (cursor.getCount() > 250) {
            if (cursor.moveToFirst()) {
                int columnVId = cursor.getColumnIndex("v_id");
                int columnVTime = cursor.getColumnIndex("v_time");
                int columnVSource = cursor.getColumnIndex("v_source");
                int columnVPlay = cursor.getColumnIndex("v_paly");
                int columnVRecordeTime = cursor.getColumnIndex("v_recordetime");
                int columnVFileType = cursor.getColumnIndex("v_file_type");

                // A ChatBean is rebuilt from the oldest row so that getRecordeFile can locate its
                // recording. The imei and user come from the new bean, which the query filter made
                // equal to the row's own values.
                ChatBean chatBean = new ChatBean(cursor.getInt(columnVId), bean.getImei(), bean.getUser(), cursor.getInt(columnVSource), cursor.getLong(columnVRecordeTime),
                        cursor.getLong(columnVTime), cursor.getInt(columnVPlay), cursor.getInt(columnVFileType));
                // The cursor is closed as soon as the oldest row is read. The second close after
                // this block has no further effect.
                cursor.close();
                // Only file type 0 has a file removed along with its row; for any other type just
                // the row is deleted.
                if (chatBean.getFileType() == 0) {
                    File file = chatBean.getRecordeFile(mContext);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // Deletes by user, imei and time rather than by v_id. Every row sharing the oldest
                // message's time for this pair goes.
                db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = " + chatBean.getTime(),
                        new String[]{chatBean.getUser(), chatBean.getImei()});
            }
        }
        cursor.close();
        // 查询当前表中是否已有这条数据
        cursor = db.query("lovearound_voice", new String[]{"v_id"}, "v_user = ? and v_imei = ? and v_time = " + bean.getTime(),
                new String[]{bean.getUser(), bean.getImei()}, null, null, null);
        // An existing row with the same user, imei and time counts as a duplicate. Nothing is
        // inserted, the database is closed, and err is called instead of onChange.
        if (cursor.moveToNext()) {
            cursor.close();
            closeDatabase(db);
            change.err();
            return;
        }
        cursor.close();
        values.put("v_paly", bean.getHasRead());
        values.put("v_recordetime", bean.getRecordeTime());
        values.put("v_source", bean.getSourceSend());
        // v_sourid is written only when getSourceSend() is 0; for other values this insert does
        // not set that column.
        if (bean.getSourceSend() == 0) {
            values.put("v_sourid", bean.getSourceID());
        }
        values.put("v_sourstate", bean.getSendState());
        values.put("v_sourtype", bean.getVoiceType());
        Log.e("tag", "LoveAroundBaseHelper.V_SOURCE_TYPE:" + bean.getVoiceType());
        values.put("v_time", bean.getTime());

        values.put("v_del_source", bean.getDelAuto());
        values.put("v_file_type", bean.getFileType());
        values.put("v_express_index", bean.getExpressIndex());
        values.put("v_position_addr", bean.getPositionAddr());
        values.put("v_po_lat", bean.getPositionLat());
        values.put("v_po_lon", bean.getPositionLon());
        values.put("v_po_content", bean.getContent());
        values.put("v_po_type", bean.getContentType());

        values.put("v_imei", bean.getImei());
        values.put("v_user", bean.getUser());
        db.insert("lovearound_voice", null, values);
        // last_insert_rowid() belongs to the connection, so it returns the id produced by the
        // insert just above. Selecting it FROM the table gives one identical row per table row,
        // and only the first is read.
        Cursor cursorRawRow = db.rawQuery("select last_insert_rowid() from lovearound_voice", null);
        if (cursorRawRow.moveToFirst()) {
            int lastId = cursorRawRow.getInt(0);
            bean.setId(lastId);
            Log.e("tag", "row id:" + lastId);
        }
        cursorRawRow.close();
        closeDatabase(db);
        // The listener receives the same bean, now carrying its database row id.
        change.onChange(bean);
    }

    /**
     * 保存批量语音信息
     */
    public synchronized void saveVoiceList(Context mContext, List<ChatBean> list, InotifyDBhasChange change) {
        // Applies saveVoice's trim rule to each bean, but an existing user, imei and time row is
        // updated instead of rejected. Each bean's id is set either from the new row or from the
        // existing one. No transaction wraps the loop, so every statement commits on its own.
        // onChange fires once at the end, with no arguments.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        for (ChatBean bean : list) {
            // values is shared across iterations. Clearing it stops keys from the previous bean,
            // such as v_sourid or v_imei and v_user, from leaking into a bean that would not set
            // them.
            values.clear();
            // 最多保存250条语音，查询总条数，如果超出250条则删除掉time字段最小的那条
            Cursor cursor = db.query("lovearound_voice", null, "v_user = ? and v_imei = ? ",
                    new String[]{bean.getUser(), bean.getImei()}, null, null, "v_time");
            if (cursor.getCount() > 250) {
                if (cursor.moveToFirst()) {
                    int columnVId = cursor.getColumnIndex("v_id");
                    int columnVTime = cursor.getColumnIndex("v_time");
                    int columnVSource = cursor.getColumnIndex("v_source");
                    int columnVPlay = cursor.getColumnIndex("v_paly");
                    int columnVRecordeTime = cursor.getColumnIndex("v_recordetime");
                    int columnVFileType = cursor.getColumnIndex("v_file_type");
                    ChatBean chatBean = new ChatBean(cursor.getInt(columnVId), bean.getImei(), bean.getUser(), cursor.getInt(columnVSource), cursor.getLong(columnVRecordeTime),
                            cursor.getLong(columnVTime), cursor.getInt(columnVPlay), cursor.getInt(columnVFileType));
                    cursor.close();
                    if (chatBean.getFileType() == 0) {
                        File file = chatBean.getRecordeFile(mContext);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = " + chatBean.getTime(),
                            new String[]{chatBean.getUser(), chatBean.getImei()});
                }
            }
            cursor.close();
            // 查询当前表中是否已有这条数据
            cursor = db.query("lovearound_voice", new String[]{"v_id"}, "v_user = ? and v_imei = ? and v_time = " + bean.getTime(),
                    new String[]{bean.getUser(), bean.getImei()}, null, null, null);
            // -1 marks a message not yet stored; any v_id found here switches the bean to the
            // update path.
            int voiceId = -1;
            if (cursor.moveToNext()) {
                int columnID = cursor.getColumnIndex("v_id");
                voiceId = cursor.getInt(columnID);
            }
            cursor.close();
            // Fewer columns are written here than in saveVoice: v_sourstate, v_del_source and the
            // position and content columns are left out. An update keeps their stored values, and
            // an insert leaves them unset.
            values.put("v_paly", bean.getHasRead());
            values.put("v_recordetime", bean.getRecordeTime());
            values.put("v_source", bean.getSourceSend());
            if (bean.getSourceSend() == 0) {
                values.put("v_sourid", bean.getSourceID());
            }
            values.put("v_sourtype", bean.getVoiceType());
            values.put("v_time", bean.getTime());
            values.put("v_file_type", bean.getFileType());
            values.put("v_express_index", bean.getExpressIndex());
            // v_imei and v_user are added only for inserts. The update path matches on both
            // already, so they need not change.
            if (voiceId == -1) {
                values.put("v_imei", bean.getImei());
                values.put("v_user", bean.getUser());
                db.insert("lovearound_voice", null, values);
                //拿到最后一条记录的主键id
                Cursor cursorRawRow = db.rawQuery("select last_insert_rowid() from lovearound_voice", null);
                if (cursorRawRow.moveToFirst()) {
                    int lastId = cursorRawRow.getInt(0);
                    bean.setId(lastId);
                    Log.e("tag", "row id:" + lastId);
                }
                cursorRawRow.close();
            } else {
                db.update("lovearound_voice", values, "v_user = ? and v_imei = ? and v_time = " + bean.getTime(),
                        new String[]{bean.getUser(), bean.getImei()});
                // The existing row keeps its id, and the bean learns it so that id-based calls
                // such as markVoicesPlayed find the row.
                bean.setId(voiceId);
            }
        }
        closeDatabase(db);
        change.onChange();
    }

    /**
     * 查询语音信息
     *
     * @param user
     * @return
     */
    public synchronized ArrayList<ChatBean> queryVoicesByUser(String user) {
        // Spans every device of the user, with no paging. Rows qualify when v_source is 0 or
        // v_sourtype is 4, and they come sorted by v_time ascending. Unlike the per-type queries,
        // rows with v_del_source 2 are not excluded, and the position and content fields are not
        // filled. Each bean takes its imei from its own row.
        ArrayList<ChatBean> chats = new ArrayList<ChatBean>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_voice", null, "v_user = ? and (v_source = 0 or v_sourtype = 4 )", new String[]{user},
                null, null, "v_time", null);

        if (cursor != null) {
            int columnVImei = cursor.getColumnIndex("v_imei");
            int columnVTime = cursor.getColumnIndex("v_time");
            int columnVSource = cursor.getColumnIndex("v_source");
            int columnVPlay = cursor.getColumnIndex("v_paly");
            int columnVRecordeTime = cursor.getColumnIndex("v_recordetime");
            int columnVID = cursor.getColumnIndex("v_id");
            int columnVSOURCEID = cursor.getColumnIndex("v_sourid");
            int columnVSOURCETYPE = cursor.getColumnIndex("v_sourtype");
            int columnVSOURCESENDSTATE = cursor.getColumnIndex("v_sourstate");
            int columnVPFILETY = cursor.getColumnIndex("v_file_type");
            int columnVEXPRESSINDEX = cursor.getColumnIndex("v_express_index");
            while (cursor.moveToNext()) {
                ChatBean tmp = new ChatBean(cursor.getInt(columnVID), cursor.getString(columnVImei), user, cursor.getInt(columnVSource), cursor.getLong(columnVRecordeTime),
                        cursor.getLong(columnVTime), cursor.getInt(columnVPlay), cursor.getInt(columnVPFILETY));
                tmp.setSourceID(cursor.getString(columnVSOURCEID));
                tmp.setVoiceType(cursor.getInt(columnVSOURCETYPE));
                Log.e("tag", "bean.getVoiceType=" + tmp.getVoiceType());
                tmp.setSendState(cursor.getInt(columnVSOURCESENDSTATE));
                tmp.setExpressIndex(cursor.getString(columnVEXPRESSINDEX));
                chats.add(tmp);
            }
            cursor.close();
            closeDatabase(db);
        }
        return chats;
    }

    /**
     * 统计未读语音总数（不含6、7、9、10类型）
     *
     * @param user
     * @param imei
     * @return
     */
    public synchronized int countUnplayedOtherVoices(String user, String imei) {
        // Counts rows for this user and device with v_source 0, v_del_source 0 and v_paly 0,
        // leaving out sourtypes 6, 7, 9 and 10. A row with a NULL v_sourtype fails every != test
        // in SQL and is not counted either. Any exception is swallowed and 0 is returned.
        int sum = 0;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            db.beginTransaction(); // 开启数据库事务
            Cursor cursor = db.rawQuery(
                    "select count(*) from lovearound_voice where v_user = ? and v_source = 0 and v_imei = ?  and v_sourtype != 6 and v_sourtype != 7 and v_sourtype != 10 and v_sourtype != 9 and v_del_source = 0 and v_paly = 0",
                    new String[]{user, imei});
            // count(*) always yields exactly one row, so moveToFirst is not checked.
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            db.setTransactionSuccessful(); // 提交事务
            sum = (int) count;
        } catch (Exception e) {
        } finally {
            try {
                // The inner try keeps a failing endTransaction or close from escaping, and sum is
                // returned either way.
                db.endTransaction(); // 结束数据库事务
                closeDatabase(db); // 关闭数据库
            } catch (Exception e) {
            }
        }
        return sum;
    }

    /**
     * 统计类型为9的未读语音条数
     *
     * @param user
     * @param imei
     * @return
     */
    public synchronized int countUnplayedType9Voices(String user, String imei) {
        // Uses the unplayed filter shared by the counters (v_source 0, v_del_source 0, v_paly 0)
        // for v_sourtype 9 only. markType9VoicesPlayed sets v_paly on all such rows, which brings
        // this count to 0. An error yields 0.
        int sum = 0;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            db.beginTransaction(); // 开启数据库事务
            Cursor cursor = db.rawQuery(
                    "select count(*) from lovearound_voice where v_user = ? and v_source = 0 and v_imei = ?  and v_sourtype = 9 and v_del_source = 0 and v_paly = 0",
                    new String[]{user, imei});
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            db.setTransactionSuccessful(); // 提交事务
            sum = (int) count;
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction(); // 结束数据库事务
                closeDatabase(db); // 关闭数据库
            } catch (Exception e) {
            }
        }
        return sum;
    }

    /**
     * 统计类型为6的未读语音条数
     *
     * @param user
     * @param imei
     * @return
     */
    public synchronized int countUnplayedType6Voices(String user, String imei) {
        // Unplayed v_sourtype 6 rows of this user and device. Marking one of them played through
        // markVoicePlayed or markVoicesPlayed lowers the result by one.
        int sum = 0;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            db.beginTransaction(); // 开启数据库事务
            Cursor cursor = db.rawQuery(
                    "select count(*) from lovearound_voice where v_user = ? and v_source = 0 and v_imei = ?  and v_del_source = 0 and v_paly = 0 and v_sourtype = 6",
                    new String[]{user, imei});
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            db.setTransactionSuccessful(); // 提交事务
            sum = (int) count;
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction(); // 结束数据库事务
                closeDatabase(db); // 关闭数据库
            } catch (Exception e) {
            }
        }
        return sum;
    }

    /**
     * 统计类型为10的未读语音条数
     *
     * @param user
     * @param imei
     * @return
     */
    public synchronized int countUnplayedType10Voices(String user, String imei) {
        // Unplayed v_sourtype 10 rows. Together with the 6, 7 and 9 counters and
        // countUnplayedOtherVoices, every unplayed row with v_source 0, v_del_source 0 and a
        // non-NULL sourtype falls into exactly one of the five counts.
        int sum = 0;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            db.beginTransaction(); // 开启数据库事务
            Cursor cursor = db.rawQuery(
                    "select count(*) from lovearound_voice where v_user = ? and v_source = 0 and v_imei = ?  and v_del_source = 0 and v_paly = 0 and v_sourtype = 10",
                    new String[]{user, imei});
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            db.setTransactionSuccessful(); // 提交事务
            sum = (int) count;
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction(); // 结束数据库事务
                closeDatabase(db); // 关闭数据库
            } catch (Exception e) {
            }
        }
        return sum;
    }

    /**
     * 统计类型为7的未读语音条数
     *
     * @param user
     * @param imei
     * @return
     */
    public synchronized int countUnplayedType7Voices(String user, String imei) {
        // Unplayed v_sourtype 7 rows. Like the other counters it returns 0 both when there are
        // none and when the query fails, so the two cases cannot be told apart.
        int sum = 0;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            db.beginTransaction(); // 开启数据库事务
            Cursor cursor = db.rawQuery(
                    "select count(*) from lovearound_voice where v_user = ? and v_source = 0 and v_imei = ?  and v_del_source = 0 and v_paly = 0 and v_sourtype = 7",
                    new String[]{user, imei});
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            db.setTransactionSuccessful(); // 提交事务
            sum = (int) count;
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction(); // 结束数据库事务
                closeDatabase(db); // 关闭数据库
            } catch (Exception e) {
            }
        }
        return sum;
    }

    /**
     * 查询类型为6的语音
     *
     * @param user
     * @param imei
     * @param minMax[0]
     * @param minMax[1]
     * @return
     */
    public synchronized ArrayList<ChatBean> queryType6Voices(String user, String imei, int[] minMax) {
        // Pages through v_sourtype 6 rows newest first, hiding rows whose v_del_source is 2.
        // minMax becomes SQLite's LIMIT offset,count: {0, 20} returns the 20 newest and {20, 20}
        // the next 20. minMax[1] is therefore a page size, not an end index, and the array needs
        // at least two elements.
        ArrayList<ChatBean> chats = new ArrayList<ChatBean>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_voice", null, "v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 6",
                new String[]{user, imei, "2"}, null, null, "v_time desc ", minMax[0] + "," + minMax[1]);
        if (cursor != null) {
            int columnVTime = cursor.getColumnIndex("v_time");
            int columnVSource = cursor.getColumnIndex("v_source");
            int columnVPlay = cursor.getColumnIndex("v_paly");
            int columnVRecordeTime = cursor.getColumnIndex("v_recordetime");
            int columnVID = cursor.getColumnIndex("v_id");
            int columnVSOURCEID = cursor.getColumnIndex("v_sourid");
            int columnVSOURCETYPE = cursor.getColumnIndex("v_sourtype");
            int columnVSOURCESENDSTATE = cursor.getColumnIndex("v_sourstate");
            int columnVDelSource = cursor.getColumnIndex("v_del_source");
            int columnVPFILETY = cursor.getColumnIndex("v_file_type");
            int columnVEXPRESSINDEX = cursor.getColumnIndex("v_express_index");

            int columnVPOSITIONADDR = cursor.getColumnIndex("v_position_addr");
            int columnPOLATITUDE = cursor.getColumnIndex("v_po_lat");
            int columnPOLONGITUDE = cursor.getColumnIndex("v_po_lon");
            int columnPOCONTENT = cursor.getColumnIndex("v_po_content");
            int columnPOCONTENTTYPE = cursor.getColumnIndex("v_po_type");

            while (cursor.moveToNext()) {
                // Reads back every field that saveVoice stores, including v_del_source and the
                // position and content columns. User and imei come from the arguments, which the
                // filter made equal to the stored values.
                ChatBean tmp = new ChatBean(cursor.getInt(columnVID), imei, user, cursor.getInt(columnVSource), cursor.getLong(columnVRecordeTime), cursor.getLong(columnVTime),
                        cursor.getInt(columnVPlay), cursor.getInt(columnVPFILETY));
                tmp.setSourceID(cursor.getString(columnVSOURCEID));
                tmp.setVoiceType(cursor.getInt(columnVSOURCETYPE));
                tmp.setSendState(cursor.getInt(columnVSOURCESENDSTATE));
                tmp.setDelAuto(cursor.getInt(columnVDelSource));
                tmp.setExpressIndex(cursor.getString(columnVEXPRESSINDEX));
                tmp.setPositionAddr(cursor.getString(columnVPOSITIONADDR));
                tmp.setPositionLat(cursor.getString(columnPOLATITUDE));
                tmp.setPositionLon(cursor.getString(columnPOLONGITUDE));
                tmp.setContent(cursor.getString(columnPOCONTENT));
                tmp.setContentType(cursor.getInt(columnPOCONTENTTYPE));
                chats.add(tmp);
            }
            cursor.close();
            closeDatabase(db);
        }
        return chats;
    }

    /**
     * 查询类型为7的语音
     *
     * @param user
     * @param imei
     * @param minMax[0]
     * @param minMax[1]
     * @return
     */
    public synchronized ArrayList<ChatBean> queryType7Voices(String user, String imei, int[] minMax) {
        // Same paging and v_del_source rule as queryType6Voices, here for v_sourtype 7. Example:
        // minMax {40, 20} skips the 40 newest matches and returns up to 20 more, and an offset
        // past the last row gives an empty list.
        ArrayList<ChatBean> chats = new ArrayList<ChatBean>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_voice", null, "v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 7",
                new String[]{user, imei, "2"}, null, null, "v_time desc ", minMax[0] + "," + minMax[1]);
        if (cursor != null) {
            int columnVTime = cursor.getColumnIndex("v_time");
            int columnVSource = cursor.getColumnIndex("v_source");
            int columnVPlay = cursor.getColumnIndex("v_paly");
            int columnVRecordeTime = cursor.getColumnIndex("v_recordetime");
            int columnVID = cursor.getColumnIndex("v_id");
            int columnVSOURCEID = cursor.getColumnIndex("v_sourid");
            int columnVSOURCETYPE = cursor.getColumnIndex("v_sourtype");
            int columnVSOURCESENDSTATE = cursor.getColumnIndex("v_sourstate");
            int columnVDelSource = cursor.getColumnIndex("v_del_source");
            int columnVPFILETY = cursor.getColumnIndex("v_file_type");
            int columnVEXPRESSINDEX = cursor.getColumnIndex("v_express_index");
            int columnVPOSITIONADDR = cursor.getColumnIndex("v_position_addr");
            int columnPOLATITUDE = cursor.getColumnIndex("v_po_lat");
            int columnPOLONGITUDE = cursor.getColumnIndex("v_po_lon");
            int columnPOCONTENT = cursor.getColumnIndex("v_po_content");
            int columnPOCONTENTTYPE = cursor.getColumnIndex("v_po_type");
            while (cursor.moveToNext()) {

                ChatBean tmp = new ChatBean(cursor.getInt(columnVID), imei, user, cursor.getInt(columnVSource), cursor.getLong(columnVRecordeTime), cursor.getLong(columnVTime),
                        cursor.getInt(columnVPlay), cursor.getInt(columnVPFILETY));
                tmp.setSourceID(cursor.getString(columnVSOURCEID));
                tmp.setVoiceType(cursor.getInt(columnVSOURCETYPE));

                tmp.setSendState(cursor.getInt(columnVSOURCESENDSTATE));
                tmp.setDelAuto(cursor.getInt(columnVDelSource));
                tmp.setExpressIndex(cursor.getString(columnVEXPRESSINDEX));
                tmp.setPositionAddr(cursor.getString(columnVPOSITIONADDR));
                tmp.setPositionLat(cursor.getString(columnPOLATITUDE));
                tmp.setPositionLon(cursor.getString(columnPOLONGITUDE));
                tmp.setContent(cursor.getString(columnPOCONTENT));
                tmp.setContentType(cursor.getInt(columnPOCONTENTTYPE));
                chats.add(tmp);
            }
            cursor.close();
            closeDatabase(db);
        }
        return chats;
    }

    /**
     * 查询类型为10的语音
     *
     * @param user
     * @param imei
     * @param minMax[0]
     * @param minMax[1]
     * @return
     */
    public synchronized ArrayList<ChatBean> queryType10Voices(String user, String imei, int[] minMax) {
        // Paged, newest-first read of v_sourtype 10 rows, excluding v_del_source 2. Index 0 of the
        // result holds the latest matching message.
        ArrayList<ChatBean> chats = new ArrayList<ChatBean>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_voice", null, "v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 10",
                new String[]{user, imei, "2"}, null, null, "v_time desc ", minMax[0] + "," + minMax[1]);
        if (cursor != null) {
            int columnVTime = cursor.getColumnIndex("v_time");
            int columnVSource = cursor.getColumnIndex("v_source");
            int columnVPlay = cursor.getColumnIndex("v_paly");
            int columnVRecordeTime = cursor.getColumnIndex("v_recordetime");
            int columnVID = cursor.getColumnIndex("v_id");
            int columnVSOURCEID = cursor.getColumnIndex("v_sourid");
            int columnVSOURCETYPE = cursor.getColumnIndex("v_sourtype");
            int columnVSOURCESENDSTATE = cursor.getColumnIndex("v_sourstate");
            int columnVDelSource = cursor.getColumnIndex("v_del_source");
            int columnVPFILETY = cursor.getColumnIndex("v_file_type");
            int columnVEXPRESSINDEX = cursor.getColumnIndex("v_express_index");
            int columnVPOSITIONADDR = cursor.getColumnIndex("v_position_addr");
            int columnPOLATITUDE = cursor.getColumnIndex("v_po_lat");
            int columnPOLONGITUDE = cursor.getColumnIndex("v_po_lon");
            int columnPOCONTENT = cursor.getColumnIndex("v_po_content");
            int columnPOCONTENTTYPE = cursor.getColumnIndex("v_po_type");
            while (cursor.moveToNext()) {

                ChatBean tmp = new ChatBean(cursor.getInt(columnVID), imei, user, cursor.getInt(columnVSource), cursor.getLong(columnVRecordeTime), cursor.getLong(columnVTime),
                        cursor.getInt(columnVPlay), cursor.getInt(columnVPFILETY));
                tmp.setSourceID(cursor.getString(columnVSOURCEID));
                tmp.setVoiceType(cursor.getInt(columnVSOURCETYPE));

                tmp.setSendState(cursor.getInt(columnVSOURCESENDSTATE));
                tmp.setDelAuto(cursor.getInt(columnVDelSource));
                tmp.setExpressIndex(cursor.getString(columnVEXPRESSINDEX));
                tmp.setPositionAddr(cursor.getString(columnVPOSITIONADDR));
                tmp.setPositionLat(cursor.getString(columnPOLATITUDE));
                tmp.setPositionLon(cursor.getString(columnPOLONGITUDE));
                tmp.setContent(cursor.getString(columnPOCONTENT));
                tmp.setContentType(cursor.getInt(columnPOCONTENTTYPE));
                chats.add(tmp);
            }
            cursor.close();
            closeDatabase(db);
        }
        return chats;
    }


    /**
     * 按时间删除类型为6的语音
     *
     * @param user
     * @param imei
     * @param time
     */
    public synchronized void deleteType6VoiceByTime(String user, String imei, final String time) {
        // Removes the type 6 rows at this exact v_time for the user and device, sparing rows whose
        // v_del_source is 2. The time is bound as a string here, whereas deleteVoice writes it
        // into the SQL as a number. Success and failure both pass silently, with no listener.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = ? and v_del_source != ? and  v_sourtype = 6",
                    new String[]{user, imei, time, "2"});
        } catch (Exception e) {
            return;
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * 按时间删除类型为10的语音
     *
     * @param user
     * @param imei
     * @param time
     */
    public synchronized void deleteType10VoiceByTime(String user, String imei, final String time) {
        // Same as deleteType6VoiceByTime for v_sourtype 10. Rows with v_del_source 2 stay in the
        // table, although queryType10Voices does not return them.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = ? and v_del_source != ? and  v_sourtype = 10",
                    new String[]{user, imei, time, "2"});
        } catch (Exception e) {
            return;
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * 清除类型为10的语音
     *
     * @param user
     * @param imei
     * @param change
     */
    public synchronized void clearType10Voices(String user, String imei, InotifyDBhasChange change) {
        // Deletes every v_sourtype 10 row of this user and device except those with v_del_source
        // 2. The catch does not return, so onChange still fires after a failed delete when change
        // is non-null.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 10",
                    new String[]{user, imei, "2"});
        } catch (Exception e) {
        } finally {
            closeDatabase(db);
        }

        if (null != change) {
            change.onChange();
        }
    }

    /**
     * 清除类型为6的语音
     *
     * @param user
     * @param imei
     * @param change
     */
    public synchronized void clearType6Voices(String user, String imei, InotifyDBhasChange change) {
        // Bulk counterpart of deleteType6VoiceByTime: it has no time filter, spares v_del_source 2
        // rows the same way, and notifies after the attempt whether or not the delete succeeded.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 6",
                    new String[]{user, imei, "2"});
        } catch (Exception e) {
        } finally {
            closeDatabase(db);
        }

        if (null != change) {
            change.onChange();
        }
    }

    /**
     * 按时间删除类型为7的语音
     *
     * @param user
     * @param imei
     * @param time
     */
    public synchronized void deleteType7VoiceByTime(String user, String imei, final String time) {
        // Time-matched delete of v_sourtype 7 rows. It gives no feedback either way, so a caller
        // that needs its view refreshed must do so itself.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = ? and v_del_source != ? and  v_sourtype = 7",
                    new String[]{user, imei, time, "2"});
        } catch (Exception e) {
            return;
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * 清除类型为7的语音
     *
     * @param user
     * @param imei
     * @param change
     */
    public synchronized void clearType7Voices(String user, String imei, InotifyDBhasChange change) {
        // Removes every v_sourtype 7 row of this user and device except v_del_source 2 rows, then
        // notifies when a listener was given.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 7",
                    new String[]{user, imei, "2"});
        } catch (Exception e) {
        } finally {
            closeDatabase(db);
        }

        if (null != change) {
            change.onChange();
        }
    }

    /**
     * 修改语音的已播放信息
     *
     * @param user
     * @param imei
     * @param voiceId 以"SG"开头时按时间匹配，否则按id匹配
     */
    public synchronized void markVoicePlayed(String user, String imei, String voiceId, InotifyDBhasChange change) {
        // Sets v_paly to 1 for one message, located by time or by row id according to the voiceId
        // prefix. update returns the number of rows changed, kept in id, and onChange fires only
        // when that is above 0, so an unknown id ends silently. An exception calls err, which
        // needs a non-null change.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("v_paly", 1);
        int id = -1;
        try {
            // With the SG prefix, every occurrence of SG is removed and the remainder is bound for
            // v_time, so SG12345 is compared with v_time as 12345. Without the prefix, the whole
            // string is bound as v_id.
            if (voiceId.startsWith("SG")) {
                id = db.update("lovearound_voice", values, "v_user = ? and v_imei = ? and v_time = ?",
                        new String[]{user, imei, voiceId.replace("SG", "")});

            } else {
                id = db.update("lovearound_voice", values, "v_user = ? and v_imei = ? and v_id = ? ",
                        new String[]{user, imei, voiceId});
            }
        } catch (Exception e) {
            change.err();
            return;
        } finally {
            closeDatabase(db);
        }
        Log.e("tag", "更新语音已播放信息的条数：" + id); // 大于0说明更新成功
        if (0 < id && null != change) {
            change.onChange();
        }
    }

    /**
     * 设置类型为9的语音为已播放
     */
    public synchronized void markType9VoicesPlayed(String user, String imei) {
        // Marks every v_sourtype 9 message of this user and device played in one statement,
        // whatever their v_source or v_del_source. Failures are swallowed, and no listener is
        // involved.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("v_paly", 1);
        try {
            db.update("lovearound_voice", values, "v_user = ? and v_imei = ? and v_sourtype =  9", new String[]{user, imei});
        } catch (Exception e) {
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * 批量修改语音的已播放信息
     *
     * @param user
     * @param imei
     * @param voiceIds
     */
    public synchronized void markVoicesPlayed(String user, String imei, ArrayList<ChatBean> voiceIds, InotifyDBhasChange change) {
        // Updates by each bean's getId(), so the beans must carry row ids such as those set by
        // saveVoice or saveVoiceList. Each update commits on its own, so if one throws, the
        // earlier ones stay applied while err is reported. onChange fires after the loop even when
        // no row matched.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("v_paly", 1);
        try {
            for (int i = 0, leng = voiceIds.size(); i < leng; i++) {
                db.update("lovearound_voice", values, "v_user = ? and v_imei = ? and v_id = ? ",
                        new String[]{user, imei, String.valueOf(voiceIds.get(i).getId())});
            }
        } catch (Exception e) {
            change.err();
            return;
        } finally {
            closeDatabase(db);
        }
        change.onChange();
    }

    /**
     * 修改语音的发送状态信息
     *
     * @param user
     * @param imei
     * @param voiceId 以"SG"开头时按时间匹配，否则按id匹配
     * @param stateCode
     */
    public synchronized void updateVoiceState(String user, String imei, String voiceId, int stateCode, InotifyDBhasChange change) {
        // Writes stateCode into v_sourstate, finding the row as markVoicePlayed does. On the SG
        // path, the remainder goes through Long.parseLong and into the SQL as a number: SG123
        // becomes v_time = 123. A remainder that is not a number throws NumberFormatException,
        // which the catch turns into err.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("v_sourstate", stateCode);
        int id = -1;
        try {
            if (voiceId.startsWith("SG")) {
                id = db.update("lovearound_voice", values, "v_user = ? and v_imei = ? and v_time = " +
                        Long.parseLong(voiceId.replace("SG", "")), new String[]{user, imei});

                Log.e("tag", "V_time：" + voiceId.replace("SG", ""));
            } else {
                Log.e("tag", "更新语音已播放信息的条数：" + user + ";" + imei + ";" + voiceId);
                id = db.update("lovearound_voice", values, "v_user = ? and v_imei = ? and v_id = ? ",
                        new String[]{user, imei, voiceId});
            }
        } catch (Exception e) {
            change.err();
            return;
        } finally {
            closeDatabase(db); // 关闭数据库
        }
        Log.e("tag", "更新语音已播放信息的条数：" + id); // 大于0说明更新成功
        if (0 < id && null != change) {
            change.onChange();
        }
    }

    /**
     * 查询其他语音信息（不含6、7、9、10类型）
     *
     * @param user
     * @param imei
     * @param minMax[0]
     * @param minMax[1]
     * @return
     */
    public synchronized ArrayList<ChatBean> queryOtherVoices(String user, String imei, int[] minMax) {
        // Complement of the per-type queries: a newest-first page of rows whose v_sourtype is none
        // of 6, 7, 9 or 10 and whose v_del_source is not 2. minMax is read as offset,count, as in
        // queryType6Voices. Rows with a NULL v_sourtype or a NULL v_del_source fail the != tests
        // and are left out.
        ArrayList<ChatBean> chats = new ArrayList<ChatBean>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_voice", null,
                "v_user = ? and v_imei = ? and v_sourtype != 6 and v_sourtype != 7 and v_sourtype != 10 and v_sourtype != 9 and v_del_source != ? ",
                new String[]{user, imei, "2"}, null, null, "v_time desc ", minMax[0] + "," + minMax[1]);
        if (cursor != null) {
            int columnVTime = cursor.getColumnIndex("v_time");
            int columnVSource = cursor.getColumnIndex("v_source");
            int columnVPlay = cursor.getColumnIndex("v_paly");
            int columnVRecordeTime = cursor.getColumnIndex("v_recordetime");
            int columnVID = cursor.getColumnIndex("v_id");
            int columnVSOURCEID = cursor.getColumnIndex("v_sourid");
            int columnVSOURCETYPE = cursor.getColumnIndex("v_sourtype");
            int columnVSOURCESENDSTATE = cursor.getColumnIndex("v_sourstate");
            int columnVDelSource = cursor.getColumnIndex("v_del_source");
            int columnVPFILETY = cursor.getColumnIndex("v_file_type");
            int columnVEXPRESSINDEX = cursor.getColumnIndex("v_express_index");
            int columnVPOSITIONADDR = cursor.getColumnIndex("v_position_addr");
            int columnPOLATITUDE = cursor.getColumnIndex("v_po_lat");
            int columnPOLONGITUDE = cursor.getColumnIndex("v_po_lon");
            int columnPOCONTENT = cursor.getColumnIndex("v_po_content");
            int columnPOCONTENTTYPE = cursor.getColumnIndex("v_po_type");

            while (cursor.moveToNext()) {
                ChatBean tmp = new ChatBean(cursor.getInt(columnVID), imei, user, cursor.getInt(columnVSource), cursor.getLong(columnVRecordeTime), cursor.getLong(columnVTime),
                        cursor.getInt(columnVPlay), cursor.getInt(columnVPFILETY));
                tmp.setSourceID(cursor.getString(columnVSOURCEID));
                tmp.setVoiceType(cursor.getInt(columnVSOURCETYPE));
                tmp.setSendState(cursor.getInt(columnVSOURCESENDSTATE));
                tmp.setDelAuto(cursor.getInt(columnVDelSource));
                tmp.setExpressIndex(cursor.getString(columnVEXPRESSINDEX));
                tmp.setPositionAddr(cursor.getString(columnVPOSITIONADDR));
                tmp.setPositionLat(cursor.getString(columnPOLATITUDE));
                tmp.setPositionLon(cursor.getString(columnPOLONGITUDE));
                tmp.setContent(cursor.getString(columnPOCONTENT));
                tmp.setContentType(cursor.getInt(columnPOCONTENTTYPE));
                chats.add(tmp);
            }
            cursor.close();
            closeDatabase(db);
        }

        return chats;
    }

    /**
     * 查询文件类型为9的语音信息
     *
     * @param user
     * @param imei
     * @param minMax[0]
     * @param minMax[1]
     * @return
     */
    public synchronized ArrayList<ChatBean> queryType9Voices(String user, String imei, int[] minMax) {
        // Selects on v_file_type = 9 and excludes sourtypes 6, 7 and 10, whereas
        // countUnplayedType9Voices and markType9VoicesPlayed select on v_sourtype = 9. Paging,
        // ordering and the v_del_source rule follow queryType6Voices.
        ArrayList<ChatBean> chats = new ArrayList<ChatBean>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("lovearound_voice", null,
                "v_user = ? and v_imei = ? and v_sourtype != 6 and v_sourtype != 7 and v_sourtype != 10 and v_file_type = 9 and v_del_source != ? ",
                new String[]{user, imei, "2"}, null, null, "v_time desc ", minMax[0] + "," + minMax[1]);
        if (cursor != null) {
            int columnVTime = cursor.getColumnIndex("v_time");
            int columnVSource = cursor.getColumnIndex("v_source");
            int columnVPlay = cursor.getColumnIndex("v_paly");
            int columnVRecordeTime = cursor.getColumnIndex("v_recordetime");
            int columnVID = cursor.getColumnIndex("v_id");
            int columnVSOURCEID = cursor.getColumnIndex("v_sourid");
            int columnVSOURCETYPE = cursor.getColumnIndex("v_sourtype");
            int columnVSOURCESENDSTATE = cursor.getColumnIndex("v_sourstate");
            int columnVDelSource = cursor.getColumnIndex("v_del_source");
            int columnVPFILETY = cursor.getColumnIndex("v_file_type");
            int columnVEXPRESSINDEX = cursor.getColumnIndex("v_express_index");
            int columnVPOSITIONADDR = cursor.getColumnIndex("v_position_addr");
            int columnPOLATITUDE = cursor.getColumnIndex("v_po_lat");
            int columnPOLONGITUDE = cursor.getColumnIndex("v_po_lon");
            int columnPOCONTENT = cursor.getColumnIndex("v_po_content");
            int columnPOCONTENTTYPE = cursor.getColumnIndex("v_po_type");
            while (cursor.moveToNext()) {

                ChatBean tmp = new ChatBean(cursor.getInt(columnVID), imei, user, cursor.getInt(columnVSource), cursor.getLong(columnVRecordeTime), cursor.getLong(columnVTime),
                        cursor.getInt(columnVPlay), cursor.getInt(columnVPFILETY));
                tmp.setSourceID(cursor.getString(columnVSOURCEID));
                tmp.setVoiceType(cursor.getInt(columnVSOURCETYPE));
                tmp.setSendState(cursor.getInt(columnVSOURCESENDSTATE));
                tmp.setDelAuto(cursor.getInt(columnVDelSource));
                tmp.setExpressIndex(cursor.getString(columnVEXPRESSINDEX));
                tmp.setPositionAddr(cursor.getString(columnVPOSITIONADDR));
                tmp.setPositionLat(cursor.getString(columnPOLATITUDE));
                tmp.setPositionLon(cursor.getString(columnPOLONGITUDE));
                tmp.setContent(cursor.getString(columnPOCONTENT));
                tmp.setContentType(cursor.getInt(columnPOCONTENTTYPE));
                chats.add(tmp);
            }
            cursor.close();
            closeDatabase(db);
        }

        return chats;
    }

    //-----------------------------------------------------------------------
    // notice message
    //-----------------------------------------------------------------------

    /**
     * 保存一条通知信息
     *
     * @param mContext
     * @param bean
     * @param change
     */
    public synchronized void saveNotice(Context mContext, TrackerNoticeData bean, InotifyDBhasChange change) {
        // Inserts a notice with n_unread 0, the value countUnreadNotices counts, so each saved
        // notice raises the unread count until it is marked. Operation time and coordinates are
        // stored as text through string concatenation, matching the getString reads in
        // queryNotices. The new row id is not written back, and onChange receives the bean as
        // given.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        values.put("n_imei", bean.imei);
        values.put("n_user_id", bean.memberId);
        values.put("n_fun_name", bean.functionName);
        values.put("n_title", bean.title);
        values.put("n_content", bean.content);
        values.put("n_op_time", bean.operationTime + "");
        values.put("n_type", bean.type);
        values.put("n_po_lat", bean.latitude + "");
        values.put("n_po_lon", bean.longitude + "");
        values.put("n_unread", 0);
        db.insert("lovearound_notice", null, values);
        closeDatabase(db);
        change.onChange(bean);
    }

    /**
     * get notice
     */
    public synchronized ArrayList<TrackerNoticeData> queryNotices(String imei, String user, int page) {
        ArrayList<TrackerNoticeData> tnds = new ArrayList<>();
        // page is a row offset, not a page number. 0 returns the 30 newest notices by n_id and 30
        // returns the next 30, while 1 would skip only a single notice.
        String order = "n_id desc LIMIT 30 OFFSET " + page;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // The read runs in a transaction that is marked successful and ended only after every row
        // has been copied into the list.
        db.beginTransaction();
        Cursor cursor = db.query("lovearound_notice", null, "n_user_id = ?", new String[]{user}, null, null,
                order, null);

        if (cursor != null) {
            int columnIndexNId = cursor.getColumnIndex("n_id");

            int columnIndexNImei = cursor.getColumnIndex("n_imei");
            cursor.getColumnIndex("n_user_id");

            int columnIndexNFunctionName = cursor.getColumnIndex("n_fun_name");
            int columnIndexNTitle = cursor.getColumnIndex("n_title");
            int columnIndexNContent = cursor.getColumnIndex("n_content");
            int columnIndexNOperationTime = cursor.getColumnIndex("n_op_time");
            int columnIndexNLatitude = cursor.getColumnIndex("n_po_lat");
            int columnIndexNLongitude = cursor.getColumnIndex("n_po_lon");
            int columnIndexNType = cursor.getColumnIndex("n_type");
            int columnIndexNUnread = cursor.getColumnIndex("n_unread");

            while (cursor.moveToNext()) {
                // The user argument goes into each bean in place of the stored n_user_id, which
                // the filter made equal anyway.
                TrackerNoticeData tmp = new TrackerNoticeData(cursor.getInt(columnIndexNId), cursor.getString(columnIndexNImei), user,
                        cursor.getString(columnIndexNFunctionName), cursor.getString(columnIndexNTitle), cursor.getString(columnIndexNContent),
                        cursor.getString(columnIndexNOperationTime), cursor.getString(columnIndexNLatitude), cursor.getString(columnIndexNLongitude),
                        cursor.getInt(columnIndexNType), cursor.getInt(columnIndexNUnread));
                tnds.add(tmp);
            }
            db.setTransactionSuccessful(); // 提交事务
            db.endTransaction();
            cursor.close();
            closeDatabase(db);
        }
        return tnds;
    }

    /**
     * 未读消息个数
     *
     * @param user
     * @return
     */
    public synchronized int countUnreadNotices(String user) {
        // Here n_unread 0 means unread: saveNotice inserts 0, and both marking methods write 1.
        // The count covers the user across all devices, and an error gives 0.
        int sum = 0;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            db.beginTransaction(); // 开启数据库事务
            Cursor cursor = db.rawQuery("select count(*) from lovearound_notice where n_user_id = ?  and n_unread = 0", new String[]{user});
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            db.setTransactionSuccessful(); // 提交事务
            sum = (int) count;
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction(); // 结束数据库事务
                closeDatabase(db); // 关闭数据库
            } catch (Exception e) {
            }
        }
        return sum;
    }

    /**
     * Unread notices of a user; the same count as countUnreadNotices.
     */
    public int queryUnreadCount(String user) {
        // Needs no lock of its own because the delegate is synchronized on this instance.
        return countUnreadNotices(user);
    }

    /**
     * 将一条通知设为已读状态
     *
     * @param user
     * @param imei
     * @param nId
     */
    public synchronized void markNoticeUnread(String user, String imei, String nId, InotifyDBhasChange change) {
        // Sets n_unread to 1 for the notice with this n_id, which drops it from
        // countUnreadNotices. onChange fires only when a row actually changed, and an exception
        // calls err on change without a null check.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("n_unread", 1);
        int id = -1;
        try {
            id = db.update("lovearound_notice", values, "n_id = ? ", new String[]{nId});
        } catch (Exception e) {
            change.err();
            return;
        } finally {
            closeDatabase(db); // 关闭数据库
        }
        if (0 < id && null != change) {
            change.onChange();
        }
    }

    /**
     * 删除一些通知
     *
     * @param noIds
     */
    public void deleteNotices(List<Integer> noIds, InotifyDBhasChange change) {
        // A null or empty list returns at once, without opening the database or calling the
        // listener. Each id is deleted by its own statement inside its own catch, so a failing id
        // is skipped and the rest still go. The inner synchronized block re-enters the monitor
        // already held, which Java permits.
        synchronized (this) {
            if (noIds == null || noIds.size() < 1) {
                return;
            }
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            for (Integer s : noIds) {
                int noId = s;
                try {
                    synchronized (this) {
                        db.delete("lovearound_notice", "n_id=" + noId, null);
                    }
                } catch (Exception e) {
                }
            }
            closeDatabase(db);
            if (null != change) {
                change.onChange();
            }
        }
    }

    /**
     * 将该用户的所有通知设为已读
     *
     * @param user
     * @param imei
     */
    public synchronized void markAllNoticesUnread(String user, String imei, InotifyDBhasChange change) {
        // Sets n_unread to 1 on every notice of the user in one transaction, after which
        // countUnreadNotices returns 0 for that user. A failure rolls back in finally and reports
        // err.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("n_unread", 1);
            db.update("lovearound_notice", values, "n_user_id = ?", new String[]{user});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            change.err();
            return;
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }
        change.onChange();
    }

    /**
     * 保存一条App使用记录
     *
     * @param data
     * @param change
     */
    public synchronized void saveAppUsage(X2AppData data, InotifyDBhasChange change) {
        // Stores one usage record. create_time is stamped from the current clock through
        // Utils.getTimeFromSec and is what queryLastUsageTime reads back; the date-based queries
        // filter on app_duration_date instead. Exceptions are swallowed, and onChange(data) still
        // fires when change is non-null.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            values.put("app_name", data.appName);
            values.put("app_package_name", data.packageName);
            values.put("app_imei", data.imei);
            values.put("app_use_time", data.useTime);
            values.put("app_url", data.url);
            values.put("app_type", data.appType);
            values.put("app_duration", data.duration);
            values.put("app_duration_count", data.durationCount);
            values.put("app_duration_date", data.durationDate);
            values.put("app_duration_detail", data.durationDetail);
            values.put("create_time", Utils.getTimeFromSec(System.currentTimeMillis()));
            values.put("app_start_time", data.startTime);
            values.put("app_end_time", data.endTime);
            values.put("app_lon", data.longitude);
            values.put("app_lat", data.latitude);
            db.insert("lovearound_app_usage", null, values);
        } catch (Exception e) {
            e.getCause();
        } finally {
            closeDatabase(db);
        }
        if (change != null) {
            change.onChange(data);
        }
    }

    /**
     * 从数据库里取最后一条时间
     *
     * @param imei
     * @return
     */
    public synchronized String queryLastUsageTime(String imei) {
        // Returns the latest create_time for the device as SQLite's datetime() renders it. With no
        // matching rows, max() still yields one row holding NULL, so the result is null. An
        // exception gives the empty string instead.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String datetime = null;
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select max(datetime(create_time)) from lovearound_app_usage where app_imei = ? ", new String[]{imei});
            cursor.moveToFirst();
            datetime = cursor.getString(0);
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            datetime = "";
        } finally {
            try {
                db.endTransaction();
                closeDatabase(db);
            } catch (Exception e) {
            }
        }
        return datetime;
    }

    /**
     * 通过设备号和日期
     */
    public synchronized ArrayList<X2AppData> queryAppUsageByDay(String imei, String date) {
        // Up to five rows, one per package, for the device on the given day. date() strips any
        // time part from app_duration_date, so date must be in the YYYY-MM-DD form that date()
        // produces. With GROUP BY and no aggregate, SQLite picks one row of each group to supply
        // the other columns. The descending app_duration_date order decides which five packages
        // come back.
        ArrayList<X2AppData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();
            Cursor cursor = db.query("lovearound_app_usage", null, "app_imei = ? and date(app_duration_date) = ?", new String[]{imei, date},
                    "app_package_name", null, "app_duration_date desc", "5");
            if (cursor != null) {
                int columnImei = cursor.getColumnIndex("app_imei");
                int columnName = cursor.getColumnIndex("app_name");
                int columnPackageName = cursor.getColumnIndex("app_package_name");
                int columnUseTime = cursor.getColumnIndex("app_use_time");
                int columnAppUrl = cursor.getColumnIndex("app_url");
                int columnAppDuration = cursor.getColumnIndex("app_duration");
                int columnAppStartTime = cursor.getColumnIndex("app_start_time");
                while (cursor.moveToNext()) {
                    X2AppData tmp = new X2AppData(cursor.getString(columnImei), cursor.getString(columnName), cursor.getString(columnPackageName), cursor.getString(columnAppUrl),
                            cursor.getInt(columnUseTime), cursor.getInt(columnAppDuration), cursor.getString(columnAppStartTime));
                    result.add(tmp);
                }
                // The transaction is marked successful only when the cursor was non-null and every
                // row was read. Otherwise endTransaction ends it without the mark, which changes
                // no data for a read.
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * 使用时长最长的五个应用
     *
     * @param imei
     * @param date
     * @return
     */
    public synchronized ArrayList<X2AppData> queryTopAppsByDuration(String imei, String date) {
        // Sums app_duration per package for the device and day and returns the five largest sums,
        // largest first. The alias app_duration carries the sum into the bean's duration slot.
        // Example: entries of 10 and 25 for one package and 30 for another give 35 first, then 30.
        // The plain columns come from one row of each group.
        ArrayList<X2AppData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();
            String[] colums = new String[]{"app_imei", "app_name", "app_package_name",
                    "app_url", "app_use_time", "sum(app_duration) as app_duration",
                    "app_start_time"};
            Cursor cursor = db.query("lovearound_app_usage", colums, "app_imei = ? and date(app_duration_date) = ?", new String[]{imei, date},
                    "app_package_name", null, "sum(app_duration) desc", "5");
            if (cursor != null) {
                int columnImei = cursor.getColumnIndex("app_imei");
                int columnName = cursor.getColumnIndex("app_name");
                int columnPackageName = cursor.getColumnIndex("app_package_name");

                int columnAppUrl = cursor.getColumnIndex("app_url");
                int columnUseTime = cursor.getColumnIndex("app_use_time");
                int columnAppDuration = cursor.getColumnIndex("app_duration");
                int columnAppStartTime = cursor.getColumnIndex("app_start_time");

                while (cursor.moveToNext()) {
                    X2AppData tmp = new X2AppData(cursor.getString(columnImei), cursor.getString(columnName), cursor.getString(columnPackageName), cursor.getString(columnAppUrl),
                            cursor.getInt(columnUseTime), cursor.getInt(columnAppDuration), cursor.getString(columnAppStartTime));
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * 当天的软件使用记录列表
     */
    public synchronized ArrayList<X2AppData> queryAppUsageList(String imei, String date) {
        // Returns every record of the device for the day as stored, one bean per row, with no
        // grouping and no ORDER BY. The constructor slots the query does not select are filled
        // with 0 or empty strings.
        ArrayList<X2AppData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();

            Cursor cursor = db.query("lovearound_app_usage", new String[]{"app_imei", "app_name",
                    "app_package_name", "app_url", "app_use_time",
                    "app_duration", "app_duration_count", "app_start_time"},
                    "app_imei = ? and date(app_duration_date) = ?", new String[]{imei, date}, null, null,
                    null, null);
            if (cursor != null) {

                int columnImei = cursor.getColumnIndex("app_imei");
                int columnName = cursor.getColumnIndex("app_name");
                int columnPackageName = cursor.getColumnIndex("app_package_name");
                int columnAppUrl = cursor.getColumnIndex("app_url");
                int columnUseTime = cursor.getColumnIndex("app_use_time");
                int columnAppDuration = cursor.getColumnIndex("app_duration");
                int columnAppDurationCount = cursor.getColumnIndex("app_duration_count");
                int columnStartTime = cursor.getColumnIndex("app_start_time");

                while (cursor.moveToNext()) {
                    X2AppData tmp = new X2AppData(cursor.getString(columnImei), cursor.getString(columnName), cursor.getString(columnPackageName), cursor.getString(columnAppUrl),
                            cursor.getInt(columnUseTime), 0, cursor.getInt(columnAppDuration), cursor.getInt(columnAppDurationCount), "", "", "", cursor.getString(columnStartTime), "", 0, 0);
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * Totals one package's duration and count for the device and day. An aggregate without GROUP
     * BY returns exactly one row even when nothing matches, and then the sums and plain columns
     * are all NULL. Barring an exception, the list therefore holds a single element.
     */
    public synchronized ArrayList<X2AppData> queryAppUsageByDayAndPackage(String imei, String date, String packageId) {
        ArrayList<X2AppData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();

            Cursor cursor = db.query("lovearound_app_usage", new String[]{"app_imei", "app_name",
                    "app_package_name", "app_url", "app_use_time",
                    "sum(app_duration) as app_duration",
                    "sum(app_duration_count) as app_duration_count",
                    "app_start_time"}, "app_imei = ? and date(app_duration_date) = ? and app_package_name = ? ",
                    new String[]{imei, date, packageId}, null, null, null, null);

            if (cursor != null) {

                int columnImei = cursor.getColumnIndex("app_imei");
                int columnName = cursor.getColumnIndex("app_name");
                int columnPackageName = cursor.getColumnIndex("app_package_name");
                int columnAppUrl = cursor.getColumnIndex("app_url");
                int columnUseTime = cursor.getColumnIndex("app_use_time");

                int columnAppDuration = cursor.getColumnIndex("app_duration");
                int columnAppDurationCount = cursor.getColumnIndex("app_duration_count");
                int columnStartTime = cursor.getColumnIndex("app_start_time");

                while (cursor.moveToNext()) {
                    X2AppData tmp = new X2AppData(cursor.getString(columnImei), cursor.getString(columnName), cursor.getString(columnPackageName), cursor.getString(columnAppUrl),
                            cursor.getInt(columnUseTime), 0, cursor.getInt(columnAppDuration), cursor.getInt(columnAppDurationCount), "", "", "", cursor.getString(columnStartTime), "", 0, 0);
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;

    }

    /**
     * Lists each usage record of one package on one day as coordinates, duration and start time.
     * All columns are fetched, but only app_lat, app_lon, app_duration and app_start_time reach
     * the bean, and no order is requested.
     */
    public synchronized ArrayList<DayUseInfoData> queryDayUseInfo(String imei, String date, String packageId) {
        ArrayList<DayUseInfoData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();

            Cursor cursor = db.query("lovearound_app_usage", null,
                    "app_imei = ? and date(app_duration_date) = ? and app_package_name = ? ",
                    new String[]{imei, date, packageId}, null, null, null, null);

            if (cursor != null) {
                int columnImei = cursor.getColumnIndex("app_imei");
                int columnName = cursor.getColumnIndex("app_name");
                int columnPackageName = cursor.getColumnIndex("app_package_name");
                int columnAppUrl = cursor.getColumnIndex("app_url");
                int columnUseTime = cursor.getColumnIndex("app_use_time");
                int columnAppType = cursor.getColumnIndex("app_type");
                int columnAppDuration = cursor.getColumnIndex("app_duration");
                int columnAppDurationCount = cursor.getColumnIndex("app_duration_count");
                int columnDurationDate = cursor.getColumnIndex("app_duration_date");
                int columnDurationDetail = cursor.getColumnIndex("app_duration_detail");
                int columnStartTime = cursor.getColumnIndex("app_start_time");
                int columnEndTime = cursor.getColumnIndex("app_end_time");
                int columnCreateTime = cursor.getColumnIndex("create_time");

                int columnLatitude = cursor.getColumnIndex("app_lat");
                int columnLongitude = cursor.getColumnIndex("app_lon");

                while (cursor.moveToNext()) {
                    DayUseInfoData tmp = new DayUseInfoData(cursor.getDouble(columnLatitude), cursor.getDouble(columnLongitude), cursor.getInt(columnAppDuration), cursor.getString(columnStartTime));
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * 近一周每天使用时长最多的时段
     *
     * @param imei
     * @param packageName
     * @return
     */
    public synchronized ArrayList<X2AppData> queryWeeklyTopApps(String imei, String packageName) {
        // For each day in the window, finds the start-time bucket in which the package was used
        // longest. The inner query sums app_duration per bucket and day, the bucket being the
        // first two characters of app_start_time. SQLite's substr with start 0 and length 3
        // returns two characters, as substr(x, 1, 2) does in queryDayUseLocations. The outer query
        // keeps each day's largest sum, and with a lone max() SQLite takes the bare columns from
        // that row.
        ArrayList<X2AppData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();
            // The raw app_duration_date text is compared with date('now', '-6 day') and
            // date('now', '+1 day'), both computed in UTC. Using tomorrow's date as the upper
            // bound keeps today's values that carry a time part inside BETWEEN. Results come
            // newest day first, one bean per day, with empty strings and zeros in the unused
            // constructor slots.
            String sql = "select " +
                    "tmp.app_name, " +
                    "max(tmp.mins) as app_duration, " +
                    "tmp.app_start_time, " +
                    "tmp.app_duration_date " +
                    "from " +
                    "(select " +
                    "app_name, " +
                    "SUM(app_duration) as 'mins', " +
                    "substr(app_start_time, 0, 3) as 'app_start_time', " +
                    "date(app_duration_date) as 'app_duration_date' " +
                    "from " +
                    "lovearound_app_usage " +
                    "where app_imei = ? and app_package_name = ? and app_duration_date BETWEEN date('now', '-6 day') AND date('now', '+1 day') " +
                    "group by substr(app_start_time, 0, 3), date(app_duration_date) " +
                    "order by SUM(app_duration) desc) tmp " +
                    "group by tmp.app_duration_date " +
                    "order by tmp.app_duration_date desc ";
            Cursor cursor = db.rawQuery(sql, new String[]{imei, packageName});
            if (cursor != null) {
                int columnName = cursor.getColumnIndex("app_name");
                int columnAppDuration = cursor.getColumnIndex("app_duration");
                int columnDurationDate = cursor.getColumnIndex("app_duration_date");
                int columnAppStartTime = cursor.getColumnIndex("app_start_time");

                while (cursor.moveToNext()) {
                    X2AppData tmp = new X2AppData("", cursor.getString(columnName), "", "", 0, 0, cursor.getInt(columnAppDuration), 0, cursor.getString(columnDurationDate), "",
                            "", cursor.getString(columnAppStartTime), "", 0, 0);
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * 按日期删除
     *
     * @param date
     * @param imei
     */
    public synchronized void deleteAppUsageByDate(String date, String imei) {
        // Removes the device's records for one day. Only the first ten characters of date are
        // used, so a full timestamp is cut down to its date part. A shorter string throws inside
        // the try, is swallowed, and nothing is deleted.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.execSQL("DELETE FROM lovearound_app_usage where date(app_duration_date) = ? and app_imei = ?",
                    new String[]{date.substring(0, 10), imei});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }
    }

    /**
     * 查询一整天的使用时间和位置
     *
     * @param imei
     * @param date
     * @return
     */
    public synchronized List<DayUseInfoData> queryDayUseLocations(String imei, String date) {
        // Matches app_duration_date by text prefix, using date followed by % in LIKE. A full day
        // selects that day, while a shorter leading part such as a year and month selects every
        // record starting with it. app_time holds the first two characters of app_start_time.
        List<DayUseInfoData> ls = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select app_duration , substr(app_start_time ,1,2)'app_time', app_lat , app_lon from lovearound_app_usage  where app_duration_date  like ?  and app_imei = ? ",
                    new String[]{date + "%", imei});

            if (cursor != null) {
                int columnAppTime = cursor.getColumnIndex("app_time");
                int columnAppDuration = cursor.getColumnIndex("app_duration");
                int columnAppLatitude = cursor.getColumnIndex("app_lat");
                int columnAppLongitude = cursor.getColumnIndex("app_lon");
                while (cursor.moveToNext()) {

                    DayUseInfoData tmp = new DayUseInfoData(cursor.getDouble(columnAppLatitude), cursor.getDouble(columnAppLongitude), cursor.getInt(columnAppDuration),
                            cursor.getString(columnAppTime));
                    ls.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return ls;

    }

    /**
     * 按类型统计最近若干天的使用时长
     *
     * @param imei
     * @param day
     * @return
     */
    public synchronized ArrayList<UseTrendTimeData> queryUseTrendTime(String imei, String day) {
        // Sums app_duration per app_type over the last day days for the device, one bean per type
        // in ascending type order. day is bound into the date modifier, so "7" becomes -7 day. The
        // range then runs from the date seven days ago to today's date, compared as text with
        // app_duration_date.
        ArrayList<UseTrendTimeData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery(
                    " select app_type,SUM(app_duration)'duration' from lovearound_app_usage where  app_imei =?  and app_duration_date  between  date('now', ?) AND date('now') group by app_type  order by app_type asc",
                    new String[]{imei, "-" + day + " day"});

            if (cursor != null) {
                int columnDuration = cursor.getColumnIndex("duration");
                int columnAppTime = cursor.getColumnIndex("app_type");
                while (cursor.moveToNext()) {
                    UseTrendTimeData tmp = new UseTrendTimeData(cursor.getInt(columnDuration), cursor.getInt(columnAppTime));
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * 最近若干天某类型app的使用信息
     *
     * @param imei
     * @param type
     * @param day
     * @return List<UseTrendData>
     */
    public synchronized List<UseTrendData> queryUseTrendByType(String imei, String type, String day) {
        // Per-day totals of duration and count for one app_type, over the same window as
        // queryUseTrendTime. A day without records has no row, so the list holds at most day + 1
        // entries, oldest first.
        List<UseTrendData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery(
                    "select app_type , date( app_duration_date ) as 'app_date' , SUM( app_duration ) as 'total_time' ,SUM( app_duration_count ) as 'total_count' from lovearound_app_usage  where app_imei  = ?  and app_type =? and app_duration_date between date('now',?) and date('now') group by app_date order by app_date asc",
                    new String[]{imei, type, "-" + day + " day"});

            if (cursor != null) {
                int columnDate = cursor.getColumnIndex("app_date");
                int columnDuration = cursor.getColumnIndex("total_time");
                int columnCount = cursor.getColumnIndex("total_count");
                int columnType = cursor.getColumnIndex("app_type");
                while (cursor.moveToNext()) {
                    UseTrendData tmp = new UseTrendData(cursor.getString(columnDate), cursor.getInt(columnType), cursor.getInt(columnDuration), cursor.getInt(columnCount));
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * 趋势app列表
     *
     * @param imei
     * @param type
     * @param day
     * @return UseTrendAppData
     */
    public synchronized List<UseTrendAppData> queryUseTrendApps(String imei, String type, String day) {
        // Ranks the packages of one type by summed duration in the window, longest first; app_name
        // comes from one row of each package group. The bind array lists type before imei to match
        // the order of the placeholders in the SQL.
        List<UseTrendAppData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery(
                    "select app_name ,app_type, SUM(app_duration) as 'app_duration' , SUM(app_duration_count)as 'app_count' from lovearound_app_usage where app_type =? and app_imei =? and app_duration_date BETWEEN date('now', ?) AND date('now') group by app_package_name order by SUM(app_duration) desc",
                    new String[]{type, imei, "-" + day + " day"});

            if (cursor != null) {
                int columnName = cursor.getColumnIndex("app_name");
                int columnType = cursor.getColumnIndex("app_type");
                int columnDuration = cursor.getColumnIndex("app_duration");
                int columnCount = cursor.getColumnIndex("app_count");
                while (cursor.moveToNext()) {
                    UseTrendAppData tmp = new UseTrendAppData(cursor.getString(columnName), cursor.getInt(columnType), cursor.getInt(columnDuration), cursor.getInt(columnCount));
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * 最近若干天某类型app某个app的使用信息
     *
     * @param imei
     * @param type
     * @param day
     * @param packageName
     * @return List<UseTrendData>
     */
    public synchronized List<UseTrendData> queryUseTrendByTypeAndPackage(String imei, int type, int day, String packageName) {
        // Per-day totals for one package, shaped like queryUseTrendByType. Here day is an int
        // written straight into the modifier, so day 7 yields date('now','-7 day'), while type is
        // turned into a string for binding.
        List<UseTrendData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery(
                    "select app_type , date( app_duration_date ) as 'app_date' , SUM( app_duration ) as 'total_time' ,SUM( app_duration_count ) as 'total_count' from lovearound_app_usage  where app_imei  = ?  and app_type =? and app_package_name =? and app_duration_date between date('now','-"
                            + day + " day') and date('now') group by app_date order by app_date asc",
                    new String[]{imei, String.valueOf(type), packageName});

            if (cursor != null) {
                int columnDate = cursor.getColumnIndex("app_date");
                int columnDuration = cursor.getColumnIndex("total_time");
                int columnCount = cursor.getColumnIndex("total_count");
                int columnType = cursor.getColumnIndex("app_type");
                while (cursor.moveToNext()) {
                    UseTrendData tmp = new UseTrendData(cursor.getString(columnDate), cursor.getInt(columnType), cursor.getInt(columnDuration), cursor.getInt(columnCount));
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * 查询近7天每天的使用时长
     *
     * @param imei
     * @return List<UseTrendData>
     */
    public synchronized ArrayList<UseTrendData> queryWeeklyUseTrend(String imei) {
        // Total duration per calendar day across all apps of the device. Unlike
        // queryWeeklyTopApps, the column passes through date() before BETWEEN, so run on day D the
        // window covers exactly the eight dates from D-6 through D+1. Newest day first, with type
        // and count set to 0 in each bean.
        ArrayList<UseTrendData> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();
            String sql = "select SUM(app_duration) as 'app_duration', " +
                    "date(app_duration_date) as 'duration_date' " +
                    "from lovearound_app_usage " +
                    "where app_imei = ? and date(app_duration_date) BETWEEN date('now', '-6 day') AND date('now', '+1 day') " +
                    "group by date(app_duration_date) " +
                    "order by date(app_duration_date) desc";
            Cursor cursor = db.rawQuery(sql, new String[]{imei});

            if (cursor != null) {
                int columnDate = cursor.getColumnIndex("duration_date");
                int columnDuration = cursor.getColumnIndex("app_duration");
                while (cursor.moveToNext()) {
                    UseTrendData tmp = new UseTrendData(cursor.getString(columnDate), 0, cursor.getInt(columnDuration), 0);
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }

        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    //-----------------------------------------------------------------------
    // phone_bill
    //-----------------------------------------------------------------------

    /**
     * 保存一条话费信息
     *
     * @param imei
     * @param result
     * @param number
     * @param billTime
     * @param phoneBillType
     * @param change
     */
    public synchronized void savePhoneBill(String imei, String result, String number, String billTime, String phoneBillType, InotifyDBhasChange change) {
        // Entries belong to the user name saved in shared preferences under key_nameex. If none is
        // stored, the method returns at once, writing nothing and not calling the listener.
        // Exceptions during the insert are swallowed, and onChange still fires.
        final String user = Utils.getStringSharedPreferences(Utils.mContext, "key_nameex", 0);
        if (TextUtils.isEmpty(user)) {
            return;
        }
        ContentValues values = new ContentValues();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            values.put("user", user);
            values.put("imei", imei);

            values.put("result", result);
            values.put("number", number);
            values.put("bill_time", billTime);
            // type is stored exactly as given. The value "2" is what queryPhoneBillsWithNumber
            // selects and what queryPhoneBills and deletePhoneBillsByImei leave out.
            values.put("type", phoneBillType);

            db.insert("lovearound_phone_bill", null, values);

        } catch (Exception e) {
            e.getCause();
        } finally {
            closeDatabase(db);
        }
        if (change != null) {
            change.onChange();
        }
    }

    /**
     * 查询所有的话费资料
     *
     * @param imei
     * @return
     */
    public synchronized List<PhoneBillBean> queryPhoneBills(String imei) {
        // Lists the current user's entries for the device except type 2, oldest id first. The
        // number column is not read, so beans get an empty string there. Returns an empty list
        // when no user name is stored.
        final String user = Utils.getStringSharedPreferences(Utils.mContext, "key_nameex", 0);
        if (TextUtils.isEmpty(user)) {
            return new ArrayList<>();
        }
        List<PhoneBillBean> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();
            Cursor cursor = db.query("lovearound_phone_bill", null, "imei = ? and user = ?  and type != ? ",
                    new String[]{imei, user, "2"}, null, null, "id asc ", null);
            if (cursor != null) {
                int columnResult = cursor.getColumnIndex("result");
                int columnBillTime = cursor.getColumnIndex("bill_time");

                int columnId = cursor.getColumnIndex("id");
                while (cursor.moveToNext()) {
                    PhoneBillBean tmp = new PhoneBillBean(cursor.getInt(columnId), cursor.getString(columnResult), cursor.getString(columnBillTime), "");
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();

            }
        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * 查询电话号码信息
     *
     * @param imei
     * @return
     */
    public synchronized List<PhoneBillBean> queryPhoneBillsWithNumber(String imei) {
        // Type 2 counterpart of queryPhoneBills, newest id first and including the number column.
        // In SQLite, == is the same test as =.
        final String user = Utils.getStringSharedPreferences(Utils.mContext, "key_nameex", 0);
        if (TextUtils.isEmpty(user)) {
            return new ArrayList<>();
        }
        List<PhoneBillBean> result = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        try {
            db.beginTransaction();
            Cursor cursor = db.query("lovearound_phone_bill", null,
                    "imei = ? and user = ?  and type == ? ",
                    new String[]{imei, user, "2"}, null, null, "id desc ", null);
            if (cursor != null) {
                int columnResult = cursor.getColumnIndex("result");
                int columnBillTime = cursor.getColumnIndex("bill_time");
                int columnId = cursor.getColumnIndex("id");
                int columnNumber = cursor.getColumnIndex("number");
                while (cursor.moveToNext()) {
                    PhoneBillBean tmp = new PhoneBillBean(cursor.getInt(columnId), cursor.getString(columnResult), cursor.getString(columnBillTime), cursor.getString(columnNumber));
                    result.add(tmp);
                }
                db.setTransactionSuccessful();
                cursor.close();
            }
        } catch (Exception e) {
            e.getCause();
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }

    /**
     * 按id删除
     *
     * @param ids
     */
    public synchronized void deletePhoneBillsByIds(String ids, InotifyDBhasChange change) {
        // ids must be a comma-separated list of row ids written into IN (...); for example "3,5,8"
        // deletes those three rows. The delete is not limited to a user or a device. This method
        // checks change for null before err as well as before onChange.
        Log.i(TAG, "queryInfo----------database-------");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_phone_bill", "id in (" + ids + ")", null);
        } catch (Exception e) {
            if (null != change) {
                change.err();
            }
            return;
        } finally {
            closeDatabase(db);
        }
        if (null != change) {
            change.onChange();
        }
    }

    /**
     * 按设备号删除
     *
     * @param imei
     */
    public synchronized void deletePhoneBillsByImei(String imei, InotifyDBhasChange change) {
        // Deletes every entry of the device that is not type 2, for all users.
        // deleteType2PhoneBills removes exactly the rows this method keeps.
        Log.i(TAG, "queryInfo----------database-------");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_phone_bill", "imei = ? and type != ? ", new String[]{imei,
                    "2"});

        } catch (Exception e) {
            change.err();
            return;
        } finally {
            closeDatabase(db);
        }
        if (null != change) {
            change.onChange();
        }
    }

    /**
     * 删除电话号码类型的账单
     *
     * @param imei
     * @param change
     */
    public synchronized void deleteType2PhoneBills(String imei, InotifyDBhasChange change) {
        // Removes the device's type 2 entries for all users and leaves the other types. Together
        // with deletePhoneBillsByImei it clears the device from the table.
        Log.i(TAG, "queryInfo----------database-------");

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        try {
            db.delete("lovearound_phone_bill", "imei = ? and type = ? ", new String[]{imei,
                    "2"});
        } catch (Exception e) {
            change.err();
            return;
        } finally {
            closeDatabase(db);
        }
        if (null != change) {
            change.onChange();
        }
    }

    /**
     * The user is no longer the watch's admin: drops the admin-only records kept for it
     * (its app usage and this user's phone bills).
     */
    public synchronized void resetWearerAdmin(String user, String imei) {
        // App usage is cleared for the whole device, while phone bills go only for this user. Both
        // deletes sit in one try without a transaction: if the first throws, the second is skipped
        // and the error is only logged.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete("lovearound_app_usage", "app_imei = ? ", new String[]{imei});
            db.delete("lovearound_phone_bill", "imei = ? and user = ? ", new String[]{imei, user});
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * 清空表中数据
     *
     * @param tablename
     * @throws SQLException
     */
    public synchronized void clearTable(String tablename) throws SQLException, Exception {
        // Deletes every row of the named table, whose name is concatenated into the SQL and so
        // must be an existing table. Unlike most methods here, exceptions from execSQL propagate
        // to the caller.
        Log.i(TAG, "clear all data in the tables");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + tablename);
        closeDatabase(db);
    }

    /**
     * 关闭数据库实例
     *
     * @param db
     */
    synchronized void closeDatabase(SQLiteDatabase db) {
        // releaseMemory asks SQLite to free memory it does not need before the close. The helper
        // hands the same database object to every method, so closing it here makes the next
        // getReadableDatabase or getWritableDatabase call reopen it. The isOpen check turns
        // closing an already closed handle into a no-op.
        SQLiteDatabase.releaseMemory();
        if (null != db && db.isOpen()) {
            db.close();
        }
    }

    /**
     * 关闭 LoveAroundBaseHelper 实例，下次使用需重新创建
     */
    public synchronized void closeDatabaseHelper() {
        // Closes the helper and clears both statics, so the next getInstance call builds a new
        // instance and helper. A second call finds the helper null and only logs.
        SQLiteDatabase.releaseMemory();
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
            loveAroundDBase = null;
        }
        Log.i(TAG, "close the databasehelper---------");
    }
}
