/*
 * Shows the tracks of one album with its cover, name, track count and play count. The user can
 * audition a track or push tracks to the current wearer's watch. StoryAlbumListPresenter reads the
 * album from the launching intent, loads pages of tracks and calls back through
 * IStoryAlbumListView to create the adapter, append later pages, fill the header and drop the
 * footer. A footer row at the end of the list requests the next page. The title-bar button pushes
 * the tracks checked in the adapter, and each row's push button asks for confirmation before
 * sending one track and saving it to the local database.
 */
package com.teldalia.kt.loc.activity.story;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.adapter.StoryAlbumListAdapter;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.IStoryAlbumListView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.story.StoryAlbumListPresenter;
import com.teldalia.kt.res.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StoryAlbumListActivity extends TrackPlayBarActivity implements View.OnClickListener, IStoryAlbumListView {
    private ListView mAlbumList;
    private StoryAlbumListAdapter mAdapter;
    private View mFooter;
    private TextView mGetMore;

    private StoryAlbumListPresenter storyAlbumListPresenter;

    @Override
    public void setTitle() {
        mTitle.setText(R.string.pushing_to_watch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        // The presenter is created and given the intent before findView, whose item listener calls
        // it, and before the first load.
        storyAlbumListPresenter = new StoryAlbumListPresenter(getApplicationContext(), this);
        storyAlbumListPresenter.initFromIntent(getIntent());
        findView();
        storyAlbumListPresenter.loadAlbumList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (id == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            if (mAdapter != null) {
                // Nothing is pushed until the first page has created the adapter; its
                // checkedStates are handed to the presenter as they are.
                storyAlbumListPresenter.sendSelectedTracks(mAdapter.checkedStates);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setTitle runs on every resume, so the title-bar text is reset to the push-to-watch
        // string each time the screen returns.
        setTitle();
        MobclickAgent.onPageStart("SL");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SL");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        storyAlbumListPresenter.release();
        storyAlbumListPresenter = null;
        // checkedStates is cleared only if an adapter was ever created.
        if (mAdapter != null) {
            mAdapter.checkedStates = null;
        }
        AppUtils.activityS.remove(this);
    }

    private void findView() {
        mAlbumList = (ListView) findViewById(R.id.list_album);
        TextView push = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        push.setText(R.string.story_push_checked);
        push.setVisibility(View.VISIBLE);
        push.setOnClickListener(this);
        // The footer is inflated without a parent and added before notifyCreateAdapter sets any
        // adapter, which older ListView versions require for footers. Its hobby-time icon is
        // hidden so that only the show-more text appears.
        mFooter = LayoutInflater.from(this).inflate(R.layout.layout_list_footer, null);
        mGetMore = (TextView) mFooter.findViewById(R.id.showMore);
        mGetMore.setVisibility(View.VISIBLE);
        mFooter.findViewById(R.id.add_hobby_time_iv).setVisibility(View.GONE);
        mAlbumList.addFooterView(mFooter);
        mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!SocketUtils.hasNetwork(StoryAlbumListActivity.this)) {
                    Toast.makeText(StoryAlbumListActivity.this, getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
                } else {
                    // the footer sits right after the last track and loads the next page
                    if (position == storyAlbumListPresenter.getTracks().size()) {
                        storyAlbumListPresenter.loadNextPage();
                    } else {
                        // Track rows occupy positions 0 to size minus one: with 20 tracks,
                        // positions 0 to 19 start an audition and position 20 is the footer.
                        storyAlbumListPresenter.playAudition(position);
                    }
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
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void updateTitle(String albumsName, String coverUrlLarge, int trackCount, String playCount) {
        ImageView img_album_cover = (ImageView) findViewById(R.id.img_album_cover);
        TextView txt_album_name = (TextView) findViewById(R.id.txt_album_name);
        TextView txt_album_stories = (TextView) findViewById(R.id.txt_album_stories);
        TextView txt_album_play_count = (TextView) findViewById(R.id.txt_album_play_count);
        txt_album_name.setText(albumsName);
        // Glide shows album_default_load while the cover loads and if the load fails, and it
        // caches the downloaded source image on disk.
        Glide.with(this)
                .load(coverUrlLarge)
                .crossFade()
                .placeholder(R.drawable.album_default_load)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.album_default_load)
                .into(img_album_cover);
        // trackCount arrives as an int and playCount already as a String, and each fills its own
        // format resource.
        txt_album_stories.setText(String.format(getString(R.string.album_track_count), trackCount));
        txt_album_play_count.setText(String.format(getString(R.string.album_play_count), playCount));
    }

    @Override
    public void updateAdapterSelectList(boolean b) {
        // Checks or unchecks every row in the adapter at once, so the adapter must already exist.
        mAdapter.setAllChecked(b);
    }

    @Override
    public void notifyRemoveFooterView() {
        // Nothing here adds the footer back once it is removed, so no further page can be
        // requested by tapping it.
        mAlbumList.removeFooterView(mFooter);
    }

    @Override
    public void notifyAdapterDataChanged(List<StoryAlbumChildListBean.TracksBean> list, int pageStart) {
        // This requires notifyCreateAdapter to have run. The new page and its pageStart go to
        // appendTracks before the redraw.
        mAdapter.appendTracks(list, pageStart);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyCreateAdapter(List<StoryAlbumChildListBean.TracksBean> mList) {
        mAdapter = new StoryAlbumListAdapter(this, mList);
        mAlbumList.setAdapter(mAdapter);
        mAdapter.setOnPushingClickListener(new StoryAlbumListAdapter.OnPushingClick() {
            @Override
            public void onPushingClickListener(int position) {
                // The confirmed track is read from the list the adapter was built with and
                // captured as final for the dialog's OK handler.
                final StoryAlbumChildListBean.TracksBean track = mList.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(StoryAlbumListActivity.this, com.teldalia.kt.R.style.Track_Dialog);
                // The message names the wearer currently selected in LoveSdk.
                builder.setMessage(String.format(getResources().getString(R.string.pushing_to_watch_dialog_message), LoveSdk.getLoveSdk().currentWearer.getWearerName()));
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(com.teldalia.kt.R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming both sends the track through the presenter and saves it in
                        // the local database. When the save reports a change the list redraws,
                        // unless the adapter is already gone.
                        storyAlbumListPresenter.sendTrack(track);
                        LoveAroundDataBase.getInstance(StoryAlbumListActivity.this).saveTrack(track, 1, 0,
                                new LoveAroundDataBase.InotifyDBhasChange() {
                                    @Override
                                    public void onChange(Object... values) {
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void err(int... type) {

                                    }
                                });
                        dialog.dismiss();
                    }
                });
                AlertDialog mDialog = builder.create();
                mDialog.show();
                // Button colours are set after show(), because AlertDialog returns no buttons
                // until the dialog has been shown.
                int darkBlue = getResources().getColor(com.teldalia.kt.R.color.abardeen_blue);
                mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(darkBlue);
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(darkBlue);
            }
        });
    }

    @Override
    public void showAuditionView(StoryAlbumChildListBean.TracksBean tracks) {
        Intent intent = new Intent(this, AuditionActivity.class);
        // The audition screen gets the presenter's access token and the track itself as the
        // "trackPlay" extra.
        intent.putExtra("accessToken", storyAlbumListPresenter.getAccessToken());
        intent.putExtra("trackPlay", tracks);
        startActivity(intent);
    }
}
