/*
 * Shows the story home screen: a grid of story categories whose icons and titles come from
 * StoryPresenter, which this activity creates and which calls back through the IStoryView methods.
 * Tapping a cell hands its position to the presenter, which answers by asking to open the album
 * classify screen or the search screen and passes the access token it loaded at startup. The
 * activity also starts PlayService and reports page start and end to MobclickAgent under "TGS". On
 * destroy it stops any playing audio and releases the presenter.
 */
package com.teldalia.kt.loc.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.teldalia.kt.adapter.StoryGridViewPublicAdapter;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryChildTagBean;
import com.teldalia.kt.loc.inf.story.IStoryView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.story.StoryPresenter;
import com.teldalia.kt.player.AppCache;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.player.PlayService;
import com.teldalia.kt.res.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StoryActivity extends SearchBarActivity implements View.OnClickListener, IStoryView {
    private GridView mGridView;
    private StoryGridViewPublicAdapter mAdapter;

    private StoryPresenter storyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        AppCache.get().init(getApplication());
        startService(new Intent(this, PlayService.class));
        // The presenter must exist before findView, which reads its category icons and titles to
        // build the adapter, and before the token load that follows.
        storyPresenter = new StoryPresenter(getApplicationContext(), this);
        findView();
        storyPresenter.loadAccessToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TGS");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TGS");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the story home stops any track still playing through the shared AudioPlayer.
        if (AudioPlayer.get().isPlaying()) {
            AudioPlayer.get().stopPlayer();
        }
        storyPresenter.release();
        storyPresenter = null;
        AppUtils.activityS.remove(this);
    }

    private void findView() {
        mGridView = (GridView) findViewById(R.id.gv_story);
        mAdapter = new StoryGridViewPublicAdapter(this, storyPresenter.getCategoryIcons(), storyPresenter.getCategoryTitles());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is the grid index of the tapped cell; the presenter works out the
                // category from it.
                storyPresenter.openCategory(position);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void notifyShowDialog(String text) {
        showProgressDlg(text);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String text) {

    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notifyGo2StoryAlbumClassifyActivity(String name, String tag, String accessToken) {
        Intent intent = new Intent(this, StoryAlbumClassifyActivity.class);
        // Without a network the user only sees a toast and no screen opens; otherwise the category
        // name becomes the next screen's "title" extra.
        if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(this, getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
        } else {
            intent.putExtra("title", name);
            intent.putExtra("tag", tag);
            intent.putExtra("accessToken", accessToken);
            startActivity(intent);
        }
    }

    @Override
    public void notifyGo2SearchActivity(String accessToken) {
        Intent intent = new Intent(this, StorySearchActivity.class);
        intent.putExtra("accessToken", accessToken);
        startActivity(intent);
    }

    @Override
    public void notifyAdapterDataChanged(List<StoryChildTagBean> children) {
        // Replaces the grid's data with the given child tags and redraws it.
        mAdapter.setData(children);
        mAdapter.notifyDataSetChanged();
    }
}
