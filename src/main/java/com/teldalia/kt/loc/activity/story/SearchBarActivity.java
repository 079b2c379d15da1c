/*
 * Base activity that installs a custom title bar with a search field, back and search buttons, and
 * an animated now-playing indicator. setContentView sets up the bar, so subclasses get it by
 * calling setContentView. onCreate starts an asynchronous access-token request, and the parsed
 * token is stored for later searches. Search opens StorySearchActivity with the token and the
 * typed keyword, the indicator opens AuditionActivity, and onResume starts or stops the indicator
 * animation based on AudioPlayer.
 */
package com.teldalia.kt.loc.activity.story;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.AccessTokenBean;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.utils.OkHUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SearchBarActivity extends BaseActivity {

    protected EditText mInput;
    protected AnimationDrawable mDrawable;

    protected String mAccessToken;
    /**
     * Kept current by the text watcher and read again from the field when a search starts.
     */
    protected String mKeyWorld;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_back_last_view :
                    finish();
                    break;
                case R.id.img_search_btn :
                    // searchTrack uses the field mAccessToken in its body, not the parameter
                    // passed here.
                    searchTrack(mAccessToken);
                    break;
                case R.id.img_playing_button :
                    Intent intent = new Intent(SearchBarActivity.this, AuditionActivity.class);
                    startActivity(intent);
                    break;
                default :
                    break;
            }
        }
    };

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mKeyWorld = s.toString();
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        // The custom title feature must be requested before the content is set, or Android throws;
        // the title layout and its views exist only after setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.setContentView(layoutResID);

        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.custom_search_bar_layout);
        initializeTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeAccessToken();
    }

    private void initializeAccessToken() {
        // The token arrives asynchronously; until onResponse runs, mAccessToken is null and a
        // search sends null.
        OkHUtils.getAccessTaken(new GetAccessCallBack(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        animation();
    }

    protected void animation() {
        // mDrawable is created in initializeTitleBar, so setContentView must run before the first
        // onResume.
        if (AudioPlayer.get().isPlaying()) {
            mDrawable.start();
        } else {
            mDrawable.stop();
        }
    }

    private void initializeTitleBar() {
        ImageView backImg = (ImageView) findViewById(R.id.img_back_last_view);
        ImageView searchImg = (ImageView) findViewById(R.id.img_search_btn);

        backImg.setOnClickListener(mClickListener);
        searchImg.setOnClickListener(mClickListener);

        mInput = (EditText) findViewById(R.id.edt_input_key_world);
        mInput.addTextChangedListener(mWatcher);

        ImageView playing = (ImageView) findViewById(R.id.img_playing_button);
        // The cast requires the resource to be an animation-list drawable.
        mDrawable = (AnimationDrawable) getResources().getDrawable(
                R.drawable.animation_playing_track);
        playing.setBackgroundDrawable(mDrawable);
        playing.setOnClickListener(mClickListener);
    }

    protected void searchTrack(String token) {
        mKeyWorld = mInput.getText().toString();

        Intent intent = new Intent(this, StorySearchActivity.class);
        intent.putExtra("accessToken", mAccessToken);
        intent.putExtra("keyWorld", mKeyWorld);

        startActivity(intent);
    }

    public class GetAccessCallBack extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(String response) {
            // Any parse failure, including a null result from an empty body, is swallowed and
            // leaves mAccessToken unchanged; onError also leaves it as it was.
            Gson gson = new Gson();
            try {
                AccessTokenBean tokenBean = gson.fromJson(response,
                        AccessTokenBean.class);
                mAccessToken = tokenBean.getAccess_token();
            } catch (Exception e) {
            }
        }
    }

    public String getAccessToken() {
        return this.mAccessToken;
    }
}
