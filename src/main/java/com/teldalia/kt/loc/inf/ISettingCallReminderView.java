package com.teldalia.kt.loc.inf;

/**
 * Ring-mode screen; updateUI takes the visibility of the four check marks.
 */
public interface ISettingCallReminderView {
    void updateUI(int v1, int v2, int v3, int v4);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack();
}
