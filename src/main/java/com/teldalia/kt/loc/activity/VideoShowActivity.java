/*
 * Plays a video on a SurfaceView through VideoShowPresenter, with this activity acting as the
 * presenter's view. onCreate hands the intent extras to the presenter and binds the widgets. The
 * player is prepared only once the surface exists. After that, seek drags, play-button taps and
 * title-bar taps go to the presenter, and its callbacks set the seek range, position, time text,
 * title and button image. Back, the left title button and notifyToBack all finish with result
 * 1200, while a confirmed delete finishes with 1100 and a "position" extra.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IVideoShowView;
import com.teldalia.kt.loc.presenter.VideoShowPresenter;
import com.teldalia.kt.res.ConfirmDialog;

public class VideoShowActivity extends CustomTitleBarActivity implements
        SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener, IVideoShowView {

    private VideoShowPresenter videoShowPresenter;

    private SurfaceHolder holder;
    private SurfaceView videoSurface;

    private RelativeLayout video_opera_rl;

    private SeekBar player_seek;

    private ImageView playBtn;
    private TextView video_cur_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_show);

        // The presenter gets the application context and this activity as its view; getExtras()
        // returns null when the intent carries no extras.
        videoShowPresenter = new VideoShowPresenter(getApplicationContext(), this);
        videoShowPresenter.init(getIntent().getExtras());

        findView();
    }

    private void findView() {
        this.mLeftImageView.setVisibility(View.VISIBLE);

        this.mLeftImageView.setOnClickListener(this);

        videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
        localLayoutParams.width = localDisplayMetrics.widthPixels;
        // Height follows a fixed width-to-height ratio of 1.22, e.g. a 1080-pixel-wide screen
        // gives a height of (int)(1080 / 1.22) = 885.
        localLayoutParams.height = (int) (localDisplayMetrics.widthPixels / 1.22D);
        videoSurface.setLayoutParams(localLayoutParams);
        videoSurface.setOnClickListener(this);
        // Taps on the surface stay off, and the control bar stays hidden, until notifyOnPrepared
        // enables both.
        videoSurface.setClickable(false);
        video_opera_rl = (RelativeLayout) findViewById(R.id.video_opera_rl);
        video_opera_rl.setVisibility(View.GONE);
        playBtn = (ImageView) findViewById(R.id.playBtn);
        playBtn.setOnClickListener(this);
        player_seek = (SeekBar) findViewById(R.id.player_seek);
        player_seek.setOnSeekBarChangeListener(this);
        video_cur_time = (TextView) findViewById(R.id.video_cur_time);

        holder = videoSurface.getHolder();
        holder.addCallback(this);
        // 3 is the SurfaceHolder push-buffers surface type constant.
        holder.setType(3);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Preparing waits for this callback because the player needs a live surface to draw into.
        videoShowPresenter.preparePlayer(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and for updatePlayerSeek alike, so the time label always tracks the
        // thumb.
        video_cur_time.setText(videoShowPresenter.formatTime(seekBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Presenter progress updates are halted during the drag so they cannot pull the thumb away
        // from the finger.
        videoShowPresenter.stopUpdates();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // The pause icon is shown before seeking; any Throwable from either step is swallowed.
            playBtn.setImageResource(com.teldalia.kt.R.drawable.pause_video);
            videoShowPresenter.seekTo(seekBar);
        } catch (Throwable localThrowable) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoShowPresenter.destroy();
        // The reference is dropped after the presenter is torn down; setResult after
        // super.onDestroy only matters if finish has not already fixed the result.
        videoShowPresenter = null;
        setResult(1200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // 4 is KeyEvent.KEYCODE_BACK; the player is released before finishing, and false is
        // returned for that key.
        if (keyCode == 4) {
            videoShowPresenter.releasePlayer();
            b = false;
            setResult(1200);
            finish();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Title-bar ids and drawables come from the library R class, and this layout's ids come
        // from the module R class.
        if (i == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            videoShowPresenter.releasePlayer();
            setResult(1200);
            finish();
        } else if (i == R.id.playBtn) {
            videoShowPresenter.togglePlayback();
        } else if (i == R.id.videoSurface) {
            // Each tap on the surface toggles the control overlay between shown and hidden.
            if (video_opera_rl.getVisibility() == View.VISIBLE) {
                video_opera_rl.setVisibility(View.GONE);
            } else {
                video_opera_rl.setVisibility(View.VISIBLE);
            }

        } else if (i == R.id.ivTitleBtnRightTText) {

            // The confirm dialog returns 1100 with the presenter's current position; cancel leaves
            // the activity open.
            new ConfirmDialog(this).createDialog(
                    getString(R.string.text_record_del_hint),
                    getString(com.teldalia.kt.R.string.dialog_title),
                    new ConfirmDialog.OnBttonClick() {

                        @Override
                        public void clickOK() {
                            Intent intent = new Intent();
                            intent.putExtra("position", videoShowPresenter.getPosition());
                            setResult(1100, intent);
                            finish();
                        }

                        @Override
                        public void clickcan() {
                        }
                    }).show();

        }
    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public void notifyToast(String toast) {

    }

    @Override
    public void notifyToBack() {
        setResult(1200);
        finish();
    }

    @Override
    public void updateTitle(String title) {
        setTitle(title);
        // Besides the title text, the bar is painted black and its right text button is shown with
        // the delete label, routed to onClick's ivTitleBtnRightTText branch.
        rlCommenTitle.setBackgroundResource(com.teldalia.kt.R.color.black);
        ivTitleBtnRightTText.setVisibility(View.VISIBLE);
        ivTitleBtnRightTText.setText("删除");
        ivTitleBtnRightTText.setOnClickListener(this);
    }

    @Override
    public void notifyPlayComplete() {
        // After completion the play button and seek bar stop taking clicks, and the seek bar's
        // touch listener is cleared.
        playBtn.setClickable(false);
        player_seek.setClickable(false);
        player_seek.setOnTouchListener(null);
    }

    @Override
    public void updatePlayerSeek(int progress) {
        player_seek.setProgress(progress);
        video_cur_time.setText(videoShowPresenter.formatTime(progress));
    }

    @Override
    public void updateVideoCurTime(String curTime) {
        video_cur_time.setText(curTime);
    }

    @Override
    public void notifyOnPrepared(int totalTime) {
        // The seek bar range is the total time, in the same units the presenter later passes to
        // updatePlayerSeek and formatTime.
        player_seek.setMax(totalTime);
        video_opera_rl.setVisibility(View.VISIBLE);
        videoSurface.setClickable(true);
    }

    @Override
    public void notifyPlayEnd() {

    }

    @Override
    public void updatePlayBtnBackground(int resourseId) {
        playBtn.setImageResource(resourseId);
    }
}
