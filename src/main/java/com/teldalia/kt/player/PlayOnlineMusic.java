package com.teldalia.kt.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.teldalia.kt.loc.data.StoryAlbumChildListBean;

/**
 * Turns an online story track into a Music. The result arrives on the main thread after
 * execute() returns: onExecuteSuccess with the Music, or onExecuteFail when the track has no
 * address. The context is the caller's screen; nothing is kept from it. Tracks restored from the local database carry only play_url_32, so that address is
 * tried first, then play_url_64, then download_url.
 */
public abstract class PlayOnlineMusic {
    private final StoryAlbumChildListBean.TracksBean track;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlayOnlineMusic(Context context, StoryAlbumChildListBean.TracksBean track) {
        this.track = track;
    }

    public void execute() {
        onPrepare();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String url = track == null ? null : firstNonEmpty(track.getPlay_url_32(),
                        track.getPlay_url_64(), track.getDownload_url());
                if (url == null) {
                    onExecuteFail(new IllegalArgumentException("track has no audio address"));
                    return;
                }
                String cover = TextUtils.isEmpty(track.getCover_url_large())
                        ? track.getCover_url_middle() : track.getCover_url_large();
                onExecuteSuccess(new Music(track.getId(), track.getTrack_title(), url, cover,
                        track.getDuration() * 1000L));
            }
        });
    }

    private static String firstNonEmpty(String... urls) {
        for (String u : urls) {
            if (!TextUtils.isEmpty(u)) {
                return u;
            }
        }
        return null;
    }

    public abstract void onPrepare();

    public abstract void onExecuteSuccess(Music music);

    public abstract void onExecuteFail(Exception e);
}
