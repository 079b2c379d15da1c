/*
 * Plays a story track through the shared AudioPlayer singleton and shows its cover, album, title,
 * progress and buffering. The user can step to the previous or next track and push the current one
 * to the wearer's watch. The track comes from a serialized "trackPlay" extra, or from a
 * "trackRecord" title looked up in LoveAroundDataBase, or else from the presenter's current track
 * while audio is playing. AuditionPresenter handles track order and audition state. The activity
 * registers as a player listener to mirror play/pause, progress and buffering, and the access
 * token is taken from the intent or read back from preferences.
 */
package com.teldalia.kt.loc.activity.story;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.AuditionContact;
import com.teldalia.kt.loc.presenter.story.AuditionPresenter;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.player.Music;
import com.teldalia.kt.player.OnPlayerEventListener;
import com.teldalia.kt.player.PlayOnlineMusic;

public class AuditionActivity extends TrackPlayBarActivity implements
        AuditionContact.View, OnPlayerEventListener {

    /**
     * Preferences key for the access token; it is the same literal as the intent extra read in
     * initView.
     */
    private static final String TOKEN = "accessToken";

    /**
     * True while the user holds the progress thumb, so onPublish leaves the bar alone.
     */
    private boolean isDraggingProgress;

    private StoryAlbumChildListBean.TracksBean mPlayTrack;
    private TextView mPushedTag;
    private Button mPushButton;

    private SeekBar mStoryProgress;
    private ImageView mPlayStop;

    /**
     * Moves only when progress jumps by at least 1000 from it: with 2000 stored, 2500 keeps 2000
     * and 3000 replaces it.
     */
    private int mLastProgress;

    private AuditionPresenter mPresenter;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_last_story :
                    // If audio is still playing, only mPlayTrack moves to the previous track; the
                    // player and views are not touched.
                    mPlayTrack = mPresenter.getPreviousTrack();
                    if (!mPresenter.isPlaying()) {
                        play(mPlayTrack);
                        refreshTrackView(mPlayTrack);
                    }
                    break;
                case R.id.img_play_stop :
                    // The icon and animation change later through onPlayerStart and onPlayerPause,
                    // not here.
                    AudioPlayer.get().playPause();
                    break;
                case R.id.img_next_story :
                    mPlayTrack = mPresenter.getNextTrack();
                    if (!mPresenter.isPlaying()) {
                        play(mPlayTrack);
                        refreshTrackView(mPlayTrack);
                    }
                    break;
                case R.id.btn_push_to_watch :
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            AuditionActivity.this, com.teldalia.kt.R.style.Track_Dialog);
                    // The message names the current wearer from LoveSdk.
                    builder.setMessage(String.format(getResources()
                            .getString(R.string.pushing_to_watch_dialog_message),
                            LoveSdk.getLoveSdk().currentWearer.getWearerName()));
                    builder.setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.setPositiveButton(com.teldalia.kt.R.string.dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // On OK the presenter selects the track and the database
                                    // stores it; the database callback then marks the UI as
                                    // pushed, and errors are ignored.
                                    mPresenter.selectTrack(mPlayTrack);

                                    LoveAroundDataBase dataBase = LoveAroundDataBase
                                            .getInstance(AuditionActivity.this);
                                    dataBase.saveTrack(
                                            mPlayTrack,
                                            1,
                                            0,
                                            new LoveAroundDataBase.InotifyDBhasChange() {

                                                @Override
                                                public void onChange(Object... changes) {
                                                    showPushedTag();
                                                    mPushButton
                                                            .setText(R.string.pushing_to_watch_again);
                                                    mPushButton.setSelected(true);
                                                }

                                                @Override
                                                public void err(int... errCode) {

                                                }
                                            });
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Button colours are applied after show(), because AlertDialog.getButton
                    // returns null until the dialog has been created.
                    int color = getResources()
                            .getColor(com.teldalia.kt.R.color.abardeen_blue);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                    break;
                default :
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener mChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (seekBar == mStoryProgress) {
                // The 1000 threshold filters small steps, so mLastProgress changes only on larger
                // jumps.
                if (Math.abs(progress - mLastProgress) >= 1000)
                    mLastProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekBar == mStoryProgress) {
                isDraggingProgress = true;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar == mStoryProgress) {
                isDraggingProgress = false;
                // A seek is applied only while the player is playing or paused; otherwise the
                // thumb snaps back to 0.
                if (AudioPlayer.get().isPlaying()
                        || AudioPlayer.get().isPausing()) {
                    int progress = seekBar.getProgress();
                    AudioPlayer.get().seekTo(progress);
                } else {
                    seekBar.setProgress(0);
                }
            }
        }
    };

    @Override
    public void setTitle() {
        this.mTitle.setText(R.string.audition_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audition);

        // The activity is both the Context and the View of the presenter.
        mPresenter = new AuditionPresenter(this, this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so the presenter resumes the current track whenever the screen
        // becomes visible.
        mPresenter.playCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setTitle();

        LoveAroundDataBase dataBase = LoveAroundDataBase.getInstance(this);
        // Rechecked on every resume: with no titles stored for play flag 1, a dialog is shown
        // whose OK closes the activity.
        String[] titles = dataBase.queryTrackTitlesByPlay(1);
        if (titles == null || titles.length == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AuditionActivity.this, com.teldalia.kt.R.style.Track_Dialog);
            builder.setMessage(R.string.audition_dialog_no_track);
            builder.setPositiveButton(com.teldalia.kt.R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            int color = getResources().getColor(com.teldalia.kt.R.color.abardeen_blue);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mPlayTrack is null here when initView returned early.
        mPresenter.deselectTrack(mPlayTrack);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops the player singleton from calling back into a destroyed
        // activity.
        AudioPlayer.get().removeOnPlayEventListener(this);
        mPresenter.stopAudition();
        super.onDestroy();
    }

    @Override
    protected void playTrack() {

    }

    private void initView() {
        Intent intent = getIntent();
        String token = intent.getStringExtra("accessToken");
        if (token == null) {
            // With no token in the intent, the stored one is used, or "" if none was ever saved; a
            // token in the intent overwrites the stored one.
            token = getToken();
        } else {
            saveToken(token);
        }

        if (intent.hasExtra("trackPlay")) {
            mPlayTrack = (StoryAlbumChildListBean.TracksBean) intent.getSerializableExtra("trackPlay");
        } else if (intent.hasExtra("trackRecord")) {
            String title = intent.getStringExtra("trackRecord");
            LoveAroundDataBase dataBase = LoveAroundDataBase.getInstance(this);
            mPlayTrack = dataBase.findPlayedTrackByTitle(title);
        }

        // Without a track from the intent, the current track is used only while audio plays;
        // otherwise the method returns before refreshTrackView, so no views are bound or listeners
        // set.
        if (mPlayTrack == null) {
            if (AudioPlayer.get().isPlaying()) {
                mPlayTrack = mPresenter.getCurrentTrack();
                mPresenter.startAudition(mPlayTrack);
            } else {
                return;
            }
        } else {
            // startAudition runs here and again inside play().
            mPresenter.startAudition(mPlayTrack);
            play(mPlayTrack);
        }

        // The album id is sent as a string with the token to updateTitle, and the track is passed
        // to indexOfTrack.
        int albumId = mPlayTrack.getSubordinated_album().getId();
        refreshTrackView(mPlayTrack);
        mPresenter.updateTitle(token, String.valueOf(albumId));
        mPresenter.indexOfTrack(mPlayTrack);
    }

    private void saveToken(String token) {
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TOKEN, token);
        editor.commit();
    }

    private String getToken() {
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        return preferences.getString(TOKEN, "");
    }

    /**
     * Every caller passes mPlayTrack, so startAudition and PlayOnlineMusic get the same track. The
     * Music object is resolved asynchronously and handed to AudioPlayer on success; prepare and
     * failure do nothing.
     */
    private void play(final StoryAlbumChildListBean.TracksBean track) {
        mPresenter.startAudition(mPlayTrack);
        new PlayOnlineMusic(this, track) {

            @Override
            public void onPrepare() {

            }

            @Override
            public void onExecuteSuccess(Music music) {
                AudioPlayer.get().play(music);
            }

            @Override
            public void onExecuteFail(Exception e) {

            }
        }.execute();
    }

    private void refreshTrackView(StoryAlbumChildListBean.TracksBean track) {
        track.getDownload_url();
        track.getPlay_url_32();
        String album = track.getSubordinated_album().getAlbum_title();
        // Falls back to the middle cover when the large URL is null or empty.
        String imgUrl = track.getCover_url_large();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = track.getCover_url_middle();
        }

        String title = track.getTrack_title();
        int time = track.getDuration();
        int trackId = track.getId();

        TextView txt = (TextView) findViewById(R.id.txt_story_album_class);
        txt.setText(album);

        ImageView story = (ImageView) findViewById(R.id.img_default_place);
        // The default image is both the placeholder and the error image; SOURCE caches the
        // original download on disk.
        Glide.with(this).load(imgUrl).crossFade().placeholder(
                R.drawable.audition_default_load)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.audition_default_load).into(story);

        mPushedTag = (TextView) findViewById(R.id.txt_pushed_tag);
        // The pushed state is looked up by track id as a string and drives both the tag and the
        // push button below.
        boolean isPushed = LoveAroundDataBase.getInstance(this)
                .isTrackPushed(String.valueOf(trackId));
        mPushedTag.setVisibility(isPushed ? View.VISIBLE : View.GONE);

        txt = (TextView) findViewById(R.id.txt_playing_story_title);
        txt.setText(title);

        mStoryProgress = (SeekBar) findViewById(R.id.img_story_progress);
        // The bar starts at the player's current position, and buffering is reset to 0 for the new
        // track.
        mStoryProgress.setProgress((int) AudioPlayer.get()
                .getAudioPosition());
        mStoryProgress.setSecondaryProgress(0);
        // Duration is scaled by 1000: a duration of 180 gives a max of 180000, matching the units
        // of seekTo and onPublish.
        mStoryProgress.setMax(time * 1000);
        mStoryProgress.setOnSeekBarChangeListener(mChangeListener);

        ImageView lastStory = (ImageView) findViewById(R.id.img_last_story);
        mPlayStop = (ImageView) findViewById(R.id.img_play_stop);
        ImageView nextStory = (ImageView) findViewById(R.id.img_next_story);

        lastStory.setOnClickListener(mClickListener);
        mPlayStop.setOnClickListener(mClickListener);
        nextStory.setOnClickListener(mClickListener);

        mPushButton = (Button) findViewById(R.id.btn_push_to_watch);
        if (isPushed) {
            mPushButton.setText(R.string.pushing_to_watch_again);
            mPushButton.setSelected(true);
        } else {
            mPushButton.setText(R.string.pushing_to_watch);
            mPushButton.setSelected(false);
        }
        mPushButton.setOnClickListener(mClickListener);

        // The initial button and animation state follow the player, since no start or pause event
        // may arrive for audio already running.
        if (AudioPlayer.get().isPlaying()
                || AudioPlayer.get().isPreparing()) {
            mPlayStop.setSelected(true);
            mDrawable.start();
        } else {
            mPlayStop.setSelected(false);
            mDrawable.stop();
        }

        // Runs on every refreshTrackView call, including each previous/next step.
        AudioPlayer.get().addOnPlayEventListener(this);
    }

    @Override
    public void onChange(Music music) {

    }

    @Override
    public void onPlayerStart() {
        mPlayStop.setSelected(true);
        mDrawable.start();
    }

    @Override
    public void onPlayerPause() {
        mPlayStop.setSelected(false);
        mDrawable.stop();
    }

    @Override
    public void onPublish(int progress) {
        if (!isDraggingProgress) {
            mStoryProgress.setProgress(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Multiplying before dividing keeps precision: max 180000 at 50 percent gives 90000, where
        // dividing first would truncate small percents to 0.
        mStoryProgress
                .setSecondaryProgress(mStoryProgress.getMax() * percent / 100);
    }

    @Override
    public void showToast(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPushedTag() {
        // Used by the presenter and by the database callback after a push.
        mPushedTag.setVisibility(View.VISIBLE);
        mPushButton.setText(R.string.pushing_to_watch_again);
        mPushButton.setSelected(true);
    }

}
