/*
 * Declares the screen callbacks for story search. They switch between the empty-result view and
 * the result list, and manage a loading footer on the list. They also open an album's track list
 * from a result.
 */
package com.teldalia.kt.loc.inf.story;

import com.teldalia.kt.loc.data.SearchStoryBean;

import java.util.List;

public interface IStorySearchView {
    void notifyToBack();

    /**
     * Takes a visibility value, used together with updateSearchListVisible to show one view or the
     * other.
     */
    void updateSearchNullVisible(int visibility);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String text);

    void updateSearchListVisible(int visible);

    void notifyCreateAdapter(List<SearchStoryBean.AlbumsBean> mAlbumsBeanList);

    void updateListUI();

    void notifyAdapterDataChanged(List<SearchStoryBean.AlbumsBean> mAlbumsBeanList);

    /**
     * Adds the list footer, while notifyRemoveFooterView takes it away again.
     */
    void notifyAddFooterView();

    void notifyGo2StoryAlbumListActivity(String albumId, SearchStoryBean.AlbumsBean albumsBean);

    void notifyRemoveFooterView();
}
