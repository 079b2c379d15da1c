/*
 * Pages through one story album's tracks from the server, follows the listener's position in them,
 * and pushes a chosen track to the wearer's watch over the socket. updateTitle requests the next
 * page, and ChildStoryCallback appends each page to tracks and reruns indexOfTrack to locate the
 * current track. getNextTrack, getPreviousTrack and indexOfTrack move trackIndex and ask for more
 * pages as it nears the end of what is loaded. selectTrack queues the send, and resultReceiver,
 * registered between playCurrent and stopAudition, reports the watch's answer. deselectTrack and
 * getCurrentTrack save and restore the track through SharedPreferences and the local database.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.AuditionContact;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditionPresenter implements AuditionContact.Presenter {

    private static final String PREFERENCE_KEY_TOKEN = "accessToken";
    private static final String PREFERENCE_KEY_TRACK = "track_id";
    private static final String BUNDLE_KEY_TRACK = "playing_track";
    private Context context;
    private AuditionContact.View view;
    private Wearer wearer;
    /**
     * Number of the last page asked for: raised before each request and lowered again in onError.
     */
    private int requestPage = 0;
    /**
     * Page count from the last parsed response. It stays 0 until a response arrives, which keeps
     * every totalPages > requestPage check false.
     */
    private int totalPages = 0;
    private StoryAlbumChildListBean albumChild;
    private List<StoryAlbumChildListBean.TracksBean> tracks;
    private StoryAlbumChildListBean.TracksBean currentTrack;
    /**
     * Position of currentTrack within tracks; starts at 0 and becomes -1 when indexOfTrack cannot
     * find the track.
     */
    private int trackIndex;
    private String accessToken;
    /**
     * Set when getNextTrack or getPreviousTrack could not move past an end; isPlaying returns it.
     */
    private boolean atBoundary = false;
    private SharedPreferences prefs;
    private String albumId;

    public AuditionPresenter(AuditionContact.View view, Context context) {
        this.view = view;
        this.context = context;
        this.wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void playCurrent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.sendstoryset");
        context.registerReceiver(resultReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);

    }

    @Override
    public void stopAudition() {
        context.unregisterReceiver(resultReceiver);
    }

    @Override
    public void updateTitle(String token, String album_id) {
        if (TextUtils.isEmpty(token)) {
            accessToken = prefs.getString(PREFERENCE_KEY_TOKEN, "");
        } else {
            accessToken = token;
        }
        albumId = album_id;
        requestPage++;
        OkHUtils.getChildStoryList(context, accessToken, album_id,
                String.valueOf(requestPage), new ChildStoryCallback());
    }

    private int getTotalPage() {
        return albumChild.getTotal_page();
    }

    @Override
    public List<StoryAlbumChildListBean.TracksBean> getSelectedTracks() {
        tracks = albumChild.getTracks();
        return tracks;
    }

    private boolean trackFound = false;

    @Override
    public int indexOfTrack(StoryAlbumChildListBean.TracksBean track) {
        if (tracks != null) {
            trackIndex = tracks.indexOf(track);
            trackFound = false;
            while (trackIndex == -1) {
                if (totalPages > requestPage) {
                    Iterator<StoryAlbumChildListBean.TracksBean> iter = tracks.iterator();
                    while (iter.hasNext()) {
                        StoryAlbumChildListBean.TracksBean temp = iter.next();
                        if (temp.getId() == currentTrack.getId()) {
                            trackIndex = tracks.indexOf(temp);
                            trackFound = true;
                            break;
                        }
                    }
                } else {
                    break;
                }
                if (!trackFound) {
                    updateTitle(accessToken, albumId);
                }
                break;
            }
            if (trackIndex >= tracks.size() - 3) {
                updateTitle(accessToken, albumId);
            }

        } else {
            currentTrack = track;
        }

        return trackIndex;
    }

    @Override
    public void startAudition(StoryAlbumChildListBean.TracksBean track) {
        LoveAroundDataBase.getInstance(context).saveTrack(track,
                0, (AudioPlayer.get().isPlaying() ? 1 : 0)
                , new LoveAroundDataBase.InotifyDBhasChange() {

                    @Override
                    public void onChange(Object... result) {

                    }

                    @Override
                    public void err(int... msgId) {

                    }
                });
    }

    @Override
    public StoryAlbumChildListBean.TracksBean getPreviousTrack() {
        if (trackIndex == 0) {
            atBoundary = true;
            String toast = context.getResources().getString(R.string.album_first_track);
            view.showToast(toast);
        } else {
            atBoundary = false;
            --trackIndex;
            currentTrack = tracks.get(trackIndex);
        }

        return tracks.get(trackIndex);
    }

    @Override
    public StoryAlbumChildListBean.TracksBean getNextTrack() {
        // One before the last loaded track, the next page is requested early so it can be appended
        // before the end is reached. For example, with 20 tracks loaded, moving from index 18 to
        // 19 triggers it.
        if (trackIndex == tracks.size() - 2) {
            updateTitle(accessToken, albumId);
        }
        // On the last loaded track the same track is returned with the boundary flag set: either
        // another page is requested (it is appended when it arrives) or, when none remain, the
        // last-track toast is shown.
        if (trackIndex == tracks.size() - 1) {
            if (totalPages > requestPage) {
                updateTitle(accessToken, albumId);
                atBoundary = true;
                return tracks.get(trackIndex);
            } else {
                atBoundary = true;
                String toast = context.getResources().getString(R.string.album_last_track);
                view.showToast(toast);
                return tracks.get(trackIndex);
            }
        }
        atBoundary = false;
        ++trackIndex;
        currentTrack = tracks.get(trackIndex);
        return currentTrack;
    }

    /**
     * Sends one track as a one-element array with n (title), u (64 URL, else the 32 URL that a
     * track restored from the database carries) and s (download size as
     * text). A null track, no network or no wearer sends nothing. The watch's reply comes through
     * resultReceiver.
     */
    @Override
    public void selectTrack(StoryAlbumChildListBean.TracksBean track) {
        // Without a network, only the error toast is shown and nothing is sent.
        boolean isconnected = SocketUtils.hasNetwork(context);
        if (!isconnected) {
            String toast = context.getString(R.string.err_network);
            view.showToast(toast);
        } else {
            if (track != null) {
                JSONArray dataArray = new JSONArray();
                String name = track.getTrack_title();
                String url = TextUtils.isEmpty(track.getPlay_url_64()) ? track.getPlay_url_32() : track.getPlay_url_64();
                String size = String.valueOf(track.getDownload_size());
                JSONObject obj = new JSONObject();
                try {
                    obj.put("n", name);
                    obj.put("u", url);
                    obj.put("s", size);
                    dataArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The array is empty only when building the object threw, so send_error is shown
                // only in that case.
                if (dataArray.length() == 0) {
                    String toast = context.getString(R.string.send_error);
                    view.showToast(toast);
                } else {
                    // wearer is read once in the constructor; when it was null there, the track is
                    // not sent and no message is shown.
                    if (wearer != null) {
                        SocketManager.addSendStorySetPkg(wearer.imei, dataArray);
                    }
                }
            }
        }
    }



    /**
     * Saves the track id and the token for getCurrentTrack and for the token fallback in
     * updateTitle.
     */
    @Override
    public void deselectTrack(StoryAlbumChildListBean.TracksBean track) {
        if (track != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(PREFERENCE_KEY_TRACK, track.getId());
            editor.putString(PREFERENCE_KEY_TOKEN, accessToken);
            editor.commit();
        }
    }

    @Override
    public StoryAlbumChildListBean.TracksBean getCurrentTrack() {
        // Falls back to 0 when no id was saved. The id is looked up as a string, and the result
        // becomes currentTrack for later indexOfTrack calls.
        int track_id = prefs.getInt(PREFERENCE_KEY_TRACK, 0);
        String track_title = String.valueOf(track_id);

        currentTrack = LoveAroundDataBase.getInstance(context).findTrackById(track_title);
        return currentTrack;
    }

    @Override
    public boolean isPlaying() {
        return atBoundary;
    }

    private class ChildStoryCallback extends StringCallback {
        @Override
        public void onResponse(Object response) {
            parseTracks((String) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            Throwable cause = e.getCause();
            requestPage--;
            if (view != null) {
                view.showToast(context.getString(R.string.err_network));
            }
        }

        /**
         * The first page is copied into a new ArrayList and each later page is appended, so tracks
         * grows page by page. Parse errors are swallowed and leave requestPage raised.
         */
        public void parseTracks(String response) {
            Gson gson = new Gson();
            try {
                albumChild = gson.fromJson(response, StoryAlbumChildListBean.class);
                if (tracks == null) {
                    tracks = new ArrayList<>(albumChild.getTracks());
                } else {
                    tracks.addAll(albumChild.getTracks());
                }
                totalPages = albumChild.getTotal_page();
                // Locates currentTrack again now that more tracks are loaded; this call can itself
                // request another page.
                indexOfTrack(currentTrack);
            } catch (Exception e) {
                Throwable cause = e.getCause();
            }

        }
    }

    /**
     * 接收点播结果。点播是一个异步的过程，需要等待手表回复结果。
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.sendstoryset")) {
                String status = intent.getStringExtra("status");
                String msg_recv = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    if (TextUtils.isEmpty(msg_recv)) {
                        msg_recv = context.getString(R.string.sending_success);
                    }
                    if (view != null) {
                        view.showPushedTag();
                        view.showToast(msg_recv);
                    }
                } else {
                    // A not-online status is formatted with the wearer's name, or an empty name
                    // when there is no wearer; any other failure shows the watch's message as
                    // received.
                    if (Utils.isNotOnLine(status)) {
                        msg_recv = String.format(context.getString(R.string.not_online),
                                wearer != null ? wearer.getWearerName() : "");
                        if (view != null) {
                            view.showToast(msg_recv);
                        }
                    } else {
                        if (view != null) {
                            view.showToast(msg_recv);
                        }
                    }
                }
            }
        }
    };
}
