/*
 * Declares the screen callbacks for browsing story albums within one classification. They cover a
 * progress dialog, toasts, the title and the album grid adapter, and navigation to search or to
 * one album's track list.
 */
package com.teldalia.kt.loc.inf.story;

import com.teldalia.kt.loc.data.StoryAlbumClassifyBean;

import java.util.List;

public interface IStoryAlbumClassifyView {
    void notifyToBack();

    /**
     * Takes a visibility value for the grid of extra items.
     */
    void updateShowMoreGvVisible(int visibility);//show gridview

    void updateTitle(String title);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String text);

    /**
     * Creates the adapter the first time, while notifyAdapterDataChanged refreshes it with a new
     * album list.
     */
    void notifyCreateAdapter(List<StoryAlbumClassifyBean.AlbumsBean> albums);

    void notifyAdapterDataChanged(List<StoryAlbumClassifyBean.AlbumsBean> albums);

    void notifyGo2SearchActivity(String classifyId);

    /**
     * Passes both the classification id and the chosen album, so the list screen gets its context
     * without a lookup.
     */
    void notifyGo2StoryAlbumListActivity(String classifyId, StoryAlbumClassifyBean.AlbumsBean albumsBean);
}
