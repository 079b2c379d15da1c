package com.teldalia.kt.loc.inf;

/**
 * Factory-reset screen.
 */
public interface ISettingRestFactoryView {
    void notifyShowSettingDialog();

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack();
}
