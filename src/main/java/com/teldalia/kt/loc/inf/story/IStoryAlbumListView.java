/*
 * Declares the screen callbacks for one album's track list: title, dialog, toast, list adapter,
 * footer and the audition view. It also lets the screen switch the adapter in and out of selection
 * mode.
 */
package com.teldalia.kt.loc.inf.story;

import com.teldalia.kt.loc.data.StoryAlbumChildListBean;

import java.util.List;

public interface IStoryAlbumListView {
    void notifyToBack();

    void notifyToast(String s);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void updateTitle(String albumId, String classifyId, int showMoreGv, String url);

    void notifyCreateAdapter(List<StoryAlbumChildListBean.TracksBean> mTracksBeanList);

    /**
     * Refreshes the list together with the index of the current track, so the adapter can mark it.
     */
    void notifyAdapterDataChanged(List<StoryAlbumChildListBean.TracksBean> mTracksBeanList, int mCurrentIndex);

    void showAuditionView(StoryAlbumChildListBean.TracksBean mSelectedData);

    /**
     * Tells the adapter whether selection has finished or is still in progress.
     */
    void updateAdapterSelectList(boolean isDone);

    void notifyRemoveFooterView();
}
