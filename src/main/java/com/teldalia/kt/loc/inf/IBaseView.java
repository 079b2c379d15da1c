package com.teldalia.kt.loc.inf;

/**
 * Dialog/toast/finish contract shared by the bind and settings screens.
 */
public interface IBaseView {
    void notifyShowDialog(String msg);

    void notifyShowDialog(int resId);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToast(int resId);

    void notifyFinish();
}
