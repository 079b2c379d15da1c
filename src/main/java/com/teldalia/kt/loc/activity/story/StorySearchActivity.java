/*
 * Screen that searches story albums and shows a tag cloud of recent play records, acting as the
 * view half of a presenter pair. findView builds the views and asks StorySearchPresenter for the
 * history. User actions such as list taps, searches and clearing the history go to the presenter.
 * The presenter answers through the IStorySearchView methods to show progress, toasts, the result
 * list and its footer, or to open an album. The last keyword is kept in the intent extra
 * "keyWorld", so rebuilding the views after a restart or a reset brings the same query back into
 * the input.
 */
package com.teldalia.kt.loc.activity.story;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.adapter.StorySearchAdapter;
import com.teldalia.kt.loc.data.SearchStoryBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.IStorySearchView;
import com.teldalia.kt.loc.presenter.story.StorySearchPresenter;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.layout.FlowLayout;
import com.teldalia.kt.res.layout.TagAdapter;
import com.teldalia.kt.res.layout.TagFlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StorySearchActivity extends SearchBarActivity implements View.OnClickListener, IStorySearchView {
    private View mFooter;
    private ImageView mAdd_more_imv;
    private TextView mGetMore;
    //历史播放记录
    private TextView mSearchNull;
    private RelativeLayout mPlayRecordView;
    private TagFlowLayout mPlayRecord;
    /**
     * Holds the history shown in the tag cloud so a tapped tag's position can be mapped back to
     * its record; it starts empty and is replaced only when the presenter returns a non-null
     * history.
     */
    private String[] mPlayHistoryRecord = {};

    private ListView mSearch_list;
    private StorySearchAdapter mAdapter;

    private StorySearchPresenter storySearchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_search);
        // The presenter must exist before findView, which asks it for the search history; the
        // intent is handed over only after the views are bound.
        storySearchPresenter = new StorySearchPresenter(getApplicationContext(), this);
        findView();
        storySearchPresenter.initFromIntent(getIntent());
    }

    private void findView() {
        // A keyword saved by searchTrack is put back into the input, so a rebuilt screen shows the
        // query that was last run.
        String keyWorld = getIntent().getStringExtra("keyWorld");
        if (!TextUtils.isEmpty(keyWorld)) {
            mInput.setText(keyWorld);
        }
        mSearch_list = (ListView) findViewById(R.id.search_story_list);

        mSearchNull = (TextView) findViewById(R.id.search_null);

        // findView runs again on restart and after the history is cleared, so the old footer is
        // taken off first; without this each call would stack another footer under the list.
        if (mFooter != null) mSearch_list.removeFooterView(mFooter);
        mFooter = LayoutInflater.from(this).inflate(R.layout.layout_list_footer, null);
        mAdd_more_imv = (ImageView) mFooter.findViewById(R.id.add_more_imv);
        // The footer shows its text prompt, not its image; the presenter adds or removes the whole
        // footer through notifyAddFooterView and notifyRemoveFooterView.
        mAdd_more_imv.setVisibility(View.GONE);
        mGetMore = (TextView) mFooter.findViewById(R.id.showMore);
        mGetMore.setVisibility(View.VISIBLE);
        mSearch_list.addFooterView(mFooter);
        mSearch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position is passed to the presenter as it is; turning it into an album
                // is left to the presenter.
                storySearchPresenter.onAlbumClick(i);
            }
        });
        // The result list starts hidden, leaving the history panel in view until updateListUI
        // swaps the two.
        mSearch_list.setVisibility(View.GONE);

        ImageView deleteAllRecord = (ImageView) findViewById(R.id.img_delete_all_record);
        deleteAllRecord.setOnClickListener(this);

        TextView playRecordTitle = (TextView) findViewById(R.id.txt_play_record_title);
        playRecordTitle.setText(R.string.track_lat_play_title);
        mPlayRecordView = (RelativeLayout) findViewById(R.id.rel_play_record);
        mPlayRecord = (TagFlowLayout) findViewById(R.id.tfl_flow_layout);

        // A null history hides the tag cloud and the delete button and shows the empty-record
        // title instead; mPlayHistoryRecord then keeps whatever value it had before.
        if (storySearchPresenter.getSearchHistory() == null) {
            mPlayRecord.setVisibility(View.GONE);
            deleteAllRecord.setVisibility(View.GONE);
            playRecordTitle.setText(R.string.no_track_record);
        } else {
            mPlayHistoryRecord = storySearchPresenter.getSearchHistory();
            mPlayRecord.setAdapter(new TagAdapter<String>(storySearchPresenter.getSearchHistory()) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flow_item_layout, mPlayRecord, false);
                    tv.setText(o);
                    return tv;
                }
            });
        }

        mPlayRecord.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes mPlayHistoryRecord, the same array the tag adapter was built
                // from; that record and the presenter's token are passed to AuditionActivity.
                String record = mPlayHistoryRecord[position];
                String token = storySearchPresenter.getAccessToken();
                Intent recordAudition = new Intent(StorySearchActivity.this, AuditionActivity.class);
                recordAudition.putExtra("accessToken", token);
                recordAudition.putExtra("trackRecord", record);
                startActivity(recordAudition);
                return true;
            }
        });

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete_all_record:
                // The reset reports back through the callback; on a change the presenter is
                // reloaded from the intent and the views rebuilt, so the history panel shows the
                // emptied record. A failure leaves the screen as it is.
                LoveAroundDataBase.getInstance(this).resetAllTrackPlay(new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... obj) {
                        storySearchPresenter.initFromIntent(getIntent());
                        findView();
                        animation();
                    }

                    @Override
                    public void err(int... code) {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void searchTrack(String token) {
        // The token is stored before searching so that the search can use it. The keyword is
        // kept in the intent, so a return to this screen repeats the latest search.
        storySearchPresenter.setAccessToken(token);
        getIntent().putExtra("keyWorld", mInput.getText().toString());
        storySearchPresenter.search(mInput.getText().toString());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The history is reloaded on return, since playback on another screen may have added
        // records, and the latest search runs again.
        storySearchPresenter.initFromIntent(getIntent());
        findView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SS");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SS");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the field is null, so nothing in this class that reaches the presenter may
        // run past onDestroy.
        storySearchPresenter.release();
        storySearchPresenter = null;
        AppUtils.activityS.remove(this);
    }

    @Override
    public void notifyShowDialog(String desc) {
        showProgressDlg(desc);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String desc) {
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notifyGo2StoryAlbumListActivity(String accessToken, SearchStoryBean.AlbumsBean albumsBean) {
        // The album id travels as a String while the track and play counts travel as ints, so the
        // receiving screen must read each extra with the matching type.
        String searchAlbumTitle = albumsBean.getAlbum_title();
        String searchAlbumCover = albumsBean.getCover_url_large();
        String searchAlbumId = String.valueOf(albumsBean.getId());
        int searchAlbumTrackCount = albumsBean.getInclude_track_count();
        int searchAlbumPlayCount = albumsBean.getPlay_count();
        Intent intent = new Intent(StorySearchActivity.this, StoryAlbumListActivity.class);
        intent.putExtra("title", searchAlbumTitle);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("albumId", searchAlbumId);
        intent.putExtra("coverUrlLarge", searchAlbumCover);
        intent.putExtra("trackCount", searchAlbumTrackCount);
        intent.putExtra("playCount", searchAlbumPlayCount);
        startActivity(intent);
    }

    @Override
    public void updateSearchNullVisible(int visibility) {
        mSearchNull.setVisibility(visibility);
    }

    @Override
    public void updateSearchListVisible(int visibility) {
        mSearch_list.setVisibility(visibility);
    }

    @Override
    public void notifyRemoveFooterView() {
        mSearch_list.removeFooterView(mFooter);
    }

    @Override
    public void notifyAddFooterView() {
        mSearch_list.addFooterView(mFooter);
    }

    @Override
    public void notifyAdapterDataChanged(List<SearchStoryBean.AlbumsBean> albums) {
        // notifyCreateAdapter must have run first, or mAdapter is null; the album list is
        // replaced, not merged.
        mAdapter.setAlbums(albums);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyCreateAdapter(List<SearchStoryBean.AlbumsBean> albums) {
        // A fresh adapter is set on each call, replacing any earlier one on the list.
        mAdapter = new StorySearchAdapter(this, albums);
        mSearch_list.setAdapter(mAdapter);
    }

    @Override
    public void updateListUI() {
        // Only the first call while the list is hidden changes anything: it reveals the results
        // and hides the history panel, and later calls leave both as they are.
        if (mSearch_list.getVisibility() == View.GONE) {
            mSearch_list.setVisibility(View.VISIBLE);
            mPlayRecordView.setVisibility(View.GONE);
        }
    }
}
