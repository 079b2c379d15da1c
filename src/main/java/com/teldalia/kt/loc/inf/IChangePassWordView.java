package com.teldalia.kt.loc.inf;

/**
 * Change-password screen.
 */
public interface IChangePassWordView {
    void notifyShowCustomProgressDialog();

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyShowToast(String msg);

    void notifyGo2LoginActivity();
}
