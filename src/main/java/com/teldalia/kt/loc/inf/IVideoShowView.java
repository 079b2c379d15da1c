package com.teldalia.kt.loc.inf;

/**
 * Full-screen video player. Times are in milliseconds, resourseId is the play/pause drawable.
 */
public interface IVideoShowView {
    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String toast);

    void notifyToBack();

    void updateTitle(String title);

    void notifyPlayComplete();

    void updatePlayerSeek(int progress);

    void updateVideoCurTime(String curTime);

    void notifyOnPrepared(int totalTime);

    void notifyPlayEnd();

    void updatePlayBtnBackground(int resourseId);
}
