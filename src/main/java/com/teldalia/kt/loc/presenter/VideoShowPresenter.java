/*
 * Plays one chat video on a SurfaceHolder and keeps the view's seek bar and controls in step with
 * it. init reads the ChatBean and start position from the arguments and resolves the file path.
 * preparePlayer then builds a MediaPlayer that reports back to this object, and onPrepared starts
 * the 100 ms progress loop and starts playback one second later. togglePlayback and seekTo pause,
 * resume or jump, with pausedPosition remembering where to resume. Completion, or an error since
 * onError returns false, ends in onPlaybackFinished. One Handler, bound to the thread that builds
 * the presenter, carries the progress loop and every delayed task, and destroy clears them all
 * before dropping the view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.inf.IVideoShowView;
import com.teldalia.kt.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 视频预览界面展示Presenter层
 */
public class VideoShowPresenter implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    private IVideoShowView view;
    private Context context;
    private MediaPlayer player;
    private ChatBean chatBean;
    /**
     * Position in milliseconds saved on pause or seek; resumePlayback seeks here before
     * restarting.
     */
    private  int pausedPosition;
    private String videoPath;
    private String timeString = "";
    /**
     * Set from the "position" argument; in this class only getPosition reads it, and playback does
     * not use it.
     */
    private int startPosition = 0;
    int progress = 0;
    private boolean ready = true;


    public int getPosition() {
        return startPosition;
    }

    public VideoShowPresenter(Context context, IVideoShowView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * args must carry a "chatbean" entry: with null args or no such key, chatBean stays null and
     * the path lookup below throws.
     */
    public void init(Bundle args) {
        if (args != null) {
            if (args.containsKey("chatbean")) {
                chatBean = (ChatBean) args.getSerializable("chatbean");
                timeString = chatBean.getTimeString();
            }
            if (args.containsKey("position")) {
                startPosition = args.getInt("position");
            }
        }
        videoPath = chatBean.getVideoFile(context).getAbsolutePath();
        view.updateTitle(timeString);
    }

    /**
     * Formats milliseconds as mm:ss, with the UTC zone keeping the local offset out of the
     * minutes. Non-positive input gives "00:00" and anything under one second gives "00:01". For
     * example, 65000 gives "01:05". Hours are not shown, so 3665000 also gives "01:05".
     */
    public String formatTime(long t) {
        Log.i("getTime", t + "");
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = null;
        Date date;
        if (t <= 0) {
            format = "00:00";
        } else if (t > 0 && t < 1000) {
            format = "00:01";
        } else {
            date = new Date(t);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            format = formatter.format(calendar.getTime());
        }
        return format;
    }

    /**
     * The position is read after pausing so the saved value matches where the picture stopped, and
     * the progress loop stops until resumePlayback posts it again.
     */
    private void pausePlayback() {
        player.pause();
        pausedPosition = player.getCurrentPosition();
        handler.removeCallbacks(progressUpdater);
    }

    private void resumePlayback() {
        player.seekTo(pausedPosition);
        player.start();
        handler.post(progressUpdater);
    }

    /**
     * The seek bar and time label are first set to their end values: 10000, the maximum given in
     * notifyOnPrepared, and "00:10". The try swallows anything stop or release throws on a player
     * that is already stopped or released.
     */
    private void onPlaybackFinished() {
        try {
            view.updateVideoCurTime("00:10");
            view.updatePlayerSeek(10000);
            player.stop();
            player.release();
        } catch (Throwable e) {
        }

        // With Utils.isODM the view is only told playback completed; otherwise it is told playback
        // ended and, 1.5 seconds later, to go back.
        if (Utils.isODM) {
            if (view != null) {
                view.notifyPlayComplete();
            }
        } else {
            if (view != null) {
                view.notifyPlayEnd();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.notifyToBack();
                    }
                }, 1500);
            }

        }
    }

    /**
     * The listeners and display must be set before prepareAsync, which returns at once; the player
     * is usable only once onPrepared fires. If setDataSource throws, the error is only printed and
     * prepareAsync is never reached, so onPrepared does not follow.
     */
    public void preparePlayer(SurfaceHolder holder) {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);

        try {
            player.setDataSource(videoPath);
            player.setDisplay(holder);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        onPlaybackFinished();
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer arg0) {
        try {
            // 10000 is the seek bar maximum, and onPlaybackFinished later sets the bar to this
            // same value.
            view.notifyOnPrepared(10000);
            handler.post(progressUpdater);
            // 延迟播放视频，使SurfaceView布局更新完毕再进行播放
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        arg0.start();
                    } catch (Throwable e) {
                    }
                }
            }, 1000);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer arg0) {
    }

    /**
     * Pushes the current position to the seek bar and reposts itself every 100 ms until
     * stopUpdates, pausePlayback or destroy removes it. Exceptions, such as reading a released
     * player, are swallowed so the loop keeps running.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                Log.i("updateThread", "" + player.getCurrentPosition());
                view.updatePlayerSeek(player.getCurrentPosition());
            } catch (Throwable e) {
            }
            handler.postDelayed(progressUpdater, 100);
        }
    };

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the presenter, which must have one.
     */
    Handler handler = new Handler();

    public void stopUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Jumps to the bar's value in milliseconds and always starts playing. The value is also stored
     * as pausedPosition so a later resume continues from there.
     */
    public void seekTo(SeekBar seekBar) {
        player.seekTo(seekBar.getProgress());
        pausedPosition = seekBar.getProgress();
        player.start();
        handler.post(progressUpdater);
    }

    /**
     * stop and release throw on a player already released, for example by onPlaybackFinished; the
     * catch lets repeated calls pass.
     */
    public void releasePlayer() {
        try {
            player.stop();
            player.release();
        } catch (Throwable e) {
        }
    }

    /**
     * Decides from the player's real state, not a stored flag. When playing, it shows the play
     * icon and pauses; otherwise it shows the pause icon and resumes from pausedPosition. Calls on
     * a released player throw and are only logged.
     */
    public void togglePlayback() {
        try {
            if (player.isPlaying()) {
                view.updatePlayBtnBackground(R.drawable.play_video);
                pausePlayback();
            } else {
                view.updatePlayBtnBackground(R.drawable.pause_video);
                resumePlayback();
            }
        } catch (Exception e) {
            Throwable cause = e.getCause();
            Log.e("togglePlayback", "playback toggle failed", e);
        }
    }

    /**
     * Clearing every callback first also drops a pending delayed start or notifyToBack, which
     * would otherwise run after view is set to null.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        try {
            player.stop();
            player.release();
        } catch (Throwable e) {
        }
        context = null;
        view = null;
    }
}
