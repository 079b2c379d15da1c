/*
 * Declares the MVP contract for auditioning story tracks. The View has two callbacks, one to show
 * a pushed tag and one to show a toast. The Presenter starts, plays and stops an audition. It also
 * keeps a selection of tracks that can be moved through with previous, next, index and
 * current-track lookups.
 */
package com.teldalia.kt.loc.inf.story;

import com.teldalia.kt.loc.data.StoryAlbumChildListBean;

import java.util.List;

/**
 * mvp
 * 试听契约
 */
public interface AuditionContact {

    /**
     * Declares the two screen callbacks the presenter uses to report results.
     */
    interface View {

        void showPushedTag();

        void showToast(String s);

    }

    /**
     * Selection methods take and return StoryAlbumChildListBean.TracksBean items, and playback
     * methods take no arguments.
     */
    interface Presenter {
        /**
         * 开始试听
         */
        void startAudition(StoryAlbumChildListBean.TracksBean bean);

        /**
         * 播放当前段落的声音
         */
        void playCurrent();

        /**
         * 停止试听
         */
        void stopAudition();

        /**
         * 选择
         */
        void selectTrack(StoryAlbumChildListBean.TracksBean bean);

        /**
         * 上一首
         */
        StoryAlbumChildListBean.TracksBean getPreviousTrack();

        /**
         * 下一首
         */
        StoryAlbumChildListBean.TracksBean getNextTrack();

        /**
         * 返回当前item位置
         */
        int indexOfTrack(StoryAlbumChildListBean.TracksBean bean);

        /**
         * 当前数据集合
         */
        List<StoryAlbumChildListBean.TracksBean> getSelectedTracks();

        /**
         * 取消选择
         */
        void deselectTrack(StoryAlbumChildListBean.TracksBean bean);

        /**
         * 获取当前数据
         */
        StoryAlbumChildListBean.TracksBean getCurrentTrack();

        void updateTitle(String track, String prev);

        /**
         * Lets the screen ask whether audition sound is playing before it starts or stops
         * playback.
         */
        boolean isPlaying();


    }
}
