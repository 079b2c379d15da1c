package com.teldalia.kt.loc.inf;

/**
 * Quick-template screen; updateSelectTemplate takes the template number.
 */
public interface IFastTemplateView {
    void updateSelectTemplate(int template);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);
}
