/*
 * Declares the callbacks for the story home screen: dialog, toast, the tag list, search and
 * opening a classification.
 */
package com.teldalia.kt.loc.inf.story;

import com.teldalia.kt.loc.data.StoryChildTagBean;

import java.util.List;

public interface IStoryView {
    void notifyToBack();

    void notifyShowDialog(String msg);

    void notifyToast(String text);

    void notifyDismissDialog();

    void notifyAdapterDataChanged(List<StoryChildTagBean> mTagList);

    void notifyGo2SearchActivity(String hint);

    /**
     * Carries the classification id, tag id and tag name needed to open the album classification
     * screen.
     */
    void notifyGo2StoryAlbumClassifyActivity(String classifyId, String tagId, String tagName);
}
