package com.teldalia.kt.loc.inf;

/**
 * Add/edit contact screen. notifyToast's type is 1 for the offline text, 2 for the server message.
 */
public interface IContactsOperateView {
    void notifyFinish();

    void updateTitle(String mode);

    void notifyDismiss();

    void notifyFinishByResult();

    void notifyToast(int type, String msg);

    void notifyShowDialog(String msg);

    void adapterNotify();
}
