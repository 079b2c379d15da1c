/*
 * Base screen that installs a custom title bar with a back button and a playing indicator whose
 * frame animation follows the shared AudioPlayer. Subclasses call setContentView as usual; the
 * override wraps it with the custom-title feature and binds the bar, and each onResume then starts
 * or stops the animation.
 */
package com.teldalia.kt.loc.activity.story;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.player.AudioPlayer;

public abstract class TrackPlayBarActivity extends BaseActivity {

    protected TextView mTitle;
    protected AnimationDrawable mDrawable;

    /**
     * Subclasses fill mTitle here, which exists only after setContentView has bound the bar.
     */
    public abstract void setTitle();

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back_last_view:
                    TrackPlayBarActivity.this.finish();
                    break;
                case R.id.img_playing_button:
                    playTrack();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setContentView(int layoutResId) {
        // The custom-title feature must be requested before content is added, since
        // requestWindowFeature throws after that, and its layout is installed only afterwards; the
        // bar's views can be found only once both steps have run.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.setContentView(layoutResId);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_play_bar_layout);
        initializeTitleBar();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // mDrawable is set by setContentView, so a subclass must call it before the first resume.
        animatin();
    }

    private void animatin() {
        if (AudioPlayer.get().isPlaying()) {
            mDrawable.start();
        } else {
            mDrawable.stop();
        }
    }

    private void initializeTitleBar() {
        ImageView backView = (ImageView) findViewById(R.id.img_back_last_view);
        backView.setOnClickListener(mClickListener);

        mTitle = (TextView) findViewById(R.id.txt_view_title);

        mDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_playing_track);
        ImageView playingTrack = (ImageView) findViewById(R.id.img_playing_button);
        playingTrack.setBackgroundDrawable(mDrawable);
        playingTrack.setOnClickListener(mClickListener);
    }

    protected void playTrack() {
        // Overridable; by default it opens AuditionActivity with no extras.
        startActivity(new Intent(TrackPlayBarActivity.this, AuditionActivity.class));
    }

}
