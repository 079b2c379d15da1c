/*
 * Lists the albums of one story category in a grid and pages in more as the user scrolls or taps a
 * "show more" view. StoryAlbumClassifyPresenter reads the category from the launching intent,
 * loads pages and drives the screen back through IStoryAlbumClassifyView: it creates the adapter,
 * updates its data, sets the title and toggles the show-more view. Tapping an album opens
 * StoryAlbumListActivity with the album's details and the access token. The title-bar search
 * button opens StorySearchActivity.
 */
package com.teldalia.kt.loc.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.adapter.StoryAlbumClassifyAdapter;
import com.teldalia.kt.loc.data.StoryAlbumClassifyBean;
import com.teldalia.kt.loc.inf.story.IStoryAlbumClassifyView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.story.StoryAlbumClassifyPresenter;
import com.teldalia.kt.res.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StoryAlbumClassifyActivity extends TrackPlayBarActivity implements View.OnClickListener, IStoryAlbumClassifyView {
    private StoryAlbumClassifyAdapter mAdapter;
    private GridView mAlbum_list;
    private View mFooter;
    private TextView mShowMore_gv;

    private StoryAlbumClassifyPresenter storyAlbumClassifyPresenter;

    @Override
    public void setTitle() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Order matters: the presenter must read the intent before the first page loads, and it
        // must exist before findView installs listeners that call it.
        storyAlbumClassifyPresenter = new StoryAlbumClassifyPresenter(getApplicationContext(), this);
        storyAlbumClassifyPresenter.readIntent(getIntent());
        findView();
        storyAlbumClassifyPresenter.loadFirstPage();

    }

    @Override
    public void onClick(View v) {
        // The two title-bar views use ids from the shared com.teldalia.kt resources, while the
        // show-more view uses this module's R.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            storyAlbumClassifyPresenter.openSearch();
        } else if (v.getId() == R.id.showMore_gv) {
            // The show-more view is hidden before the next page is requested, so it cannot be
            // tapped again while that page loads. With no network it stays visible and only a
            // toast shows.
            if (!SocketUtils.hasNetwork(this)) {
                Toast.makeText(StoryAlbumClassifyActivity.this, getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
            } else {
                mShowMore_gv.setVisibility(View.GONE);
                storyAlbumClassifyPresenter.loadNextPage();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SC");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SC");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed and dropped here, and the activity is taken off the shared
        // AppUtils.activityS list.
        storyAlbumClassifyPresenter.destroy();
        storyAlbumClassifyPresenter = null;
        AppUtils.activityS.remove(this);
    }

    private void findView() {
        mAlbum_list = (GridView) findViewById(R.id.list_albumclassify);
        mShowMore_gv = (TextView) findViewById(R.id.showMore_gv);
        mShowMore_gv.setOnClickListener(this);
        TextView search = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        search.setText(R.string.btn_search);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(this);
        // Both scroll callbacks pass the show-more view's current visibility so the presenter can
        // take it into account. Any change the presenter wants comes back through
        // updateShowMoreGvVisible.
        mAlbum_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                storyAlbumClassifyPresenter.onScrollStateChanged(scrollState, mShowMore_gv.getVisibility());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                storyAlbumClassifyPresenter.onScrolled(firstVisibleItem, visibleItemCount, totalItemCount, mShowMore_gv.getVisibility());
            }
        });
        mAlbum_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!SocketUtils.hasNetwork(StoryAlbumClassifyActivity.this)) {
                    Toast.makeText(StoryAlbumClassifyActivity.this, getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
                } else {
                    // The network is checked here, before the presenter is asked to open the album
                    // at this grid position.
                    storyAlbumClassifyPresenter.openAlbum(position);
                }
            }
        });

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
    public void updateTitle(String text) {
        // mTitle is the title view inherited from TrackPlayBarActivity. setTitle above leaves it
        // untouched, so this callback is the only place this class sets the title.
        mTitle.setText(text);
    }

    @Override
    public void notifyGo2SearchActivity(String accessToken) {
        Intent intent = new Intent(this, StorySearchActivity.class);
        intent.putExtra("accessToken", accessToken);
        startActivity(intent);
    }

    @Override
    public void updateShowMoreGvVisible(int visible) {
        mShowMore_gv.setVisibility(visible);
    }

    @Override
    public void notifyGo2StoryAlbumListActivity(String accessToken, StoryAlbumClassifyBean.AlbumsBean albumsBean) {
        String albumsName = albumsBean.getAlbum_title();
        String coverUrlLarge = albumsBean.getCover_url_large();
        // The album id is passed as a String under "albumId", while the track and play counts go
        // as int extras.
        String albumsId = String.valueOf(albumsBean.getId());
        int trackCount = albumsBean.getInclude_track_count();
        int playCount = albumsBean.getPlay_count();
        Intent intent = new Intent(this, StoryAlbumListActivity.class);
        intent.putExtra("title", albumsName);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("albumId", albumsId);
        intent.putExtra("coverUrlLarge", coverUrlLarge);
        intent.putExtra("trackCount", trackCount);
        intent.putExtra("playCount", playCount);
        startActivity(intent);
    }

    @Override
    public void notifyCreateAdapter(List<StoryAlbumClassifyBean.AlbumsBean> list) {
        // This must run before notifyAdapterDataChanged, which dereferences mAdapter.
        mAdapter = new StoryAlbumClassifyAdapter(this, list);
        mAlbum_list.setAdapter(mAdapter);
    }

    @Override
    public void notifyAdapterDataChanged(List<StoryAlbumClassifyBean.AlbumsBean> list) {
        // Swaps in the given list and redraws the grid.
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }
}
