package com.teldalia.kt.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The one story player of the app, around android.media.MediaPlayer. States go IDLE → PREPARING →
 * PLAYING ⇄ PAUSE, and back to IDLE on stop, completion or error. The query methods work before
 * init (all false). Listener calls run on the main thread.
 */
public class AudioPlayer {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private static final long PUBLISH_INTERVAL = 300L;

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer mediaPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnPlayerEventListener> listeners = new ArrayList<>();
    private Music music;
    private int state = STATE_IDLE;

    public static AudioPlayer get() {
        return INSTANCE;
    }

    private AudioPlayer() {
    }

    public void init(Context context) {
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (state == STATE_PREPARING) {
                    startPlayer();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (OnPlayerEventListener l : new ArrayList<>(listeners)) {
                    l.onBufferingUpdate(percent);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                toIdle();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                toIdle();
                return true;
            }
        });
    }

    /** Listeners are kept once each, in the order they were added. */
    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    /** Starts the item from the beginning; a failing source leaves the player idle. */
    public void play(Music music) {
        if (music == null) {
            return;
        }
        if (mediaPlayer == null && AppCache.get().getContext() != null) {
            init(AppCache.get().getContext());
        }
        if (mediaPlayer == null) {
            return;
        }
        this.music = music;
        handler.removeCallbacks(publishRunnable);
        for (OnPlayerEventListener l : new ArrayList<>(listeners)) {
            l.onChange(music);
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(music.getPath());
            state = STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            toIdle();
        }
    }

    /** The play/pause button: pauses while playing, resumes when paused, replays when idle. */
    public void playPause() {
        if (isPreparing()) {
            stopPlayer();
        } else if (isPlaying()) {
            pausePlayer();
        } else if (isPausing()) {
            startPlayer();
        } else if (music != null) {
            play(music);
        }
    }

    private void startPlayer() {
        if (!isPreparing() && !isPausing()) {
            return;
        }
        mediaPlayer.start();
        state = STATE_PLAYING;
        handler.post(publishRunnable);
        for (OnPlayerEventListener l : new ArrayList<>(listeners)) {
            l.onPlayerStart();
        }
    }

    private void pausePlayer() {
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        state = STATE_PAUSE;
        handler.removeCallbacks(publishRunnable);
        for (OnPlayerEventListener l : new ArrayList<>(listeners)) {
            l.onPlayerPause();
        }
    }

    public void stopPlayer() {
        if (isIdle()) {
            return;
        }
        mediaPlayer.reset();
        toIdle();
    }

    /** Moves to msec while playing or paused; ignored otherwise. */
    public void seekTo(int msec) {
        if (isPlaying() || isPausing()) {
            mediaPlayer.seekTo(msec);
            for (OnPlayerEventListener l : new ArrayList<>(listeners)) {
                l.onPublish(msec);
            }
        }
    }

    /** Position in milliseconds while playing or paused, otherwise 0. */
    public long getAudioPosition() {
        if (isPlaying() || isPausing()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    private boolean isIdle() {
        return state == STATE_IDLE;
    }

    private void toIdle() {
        state = STATE_IDLE;
        handler.removeCallbacks(publishRunnable);
        for (OnPlayerEventListener l : new ArrayList<>(listeners)) {
            l.onPlayerPause();
        }
    }

    private final Runnable publishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (OnPlayerEventListener l : new ArrayList<>(listeners)) {
                    l.onPublish(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PUBLISH_INTERVAL);
            }
        }
    };
}
