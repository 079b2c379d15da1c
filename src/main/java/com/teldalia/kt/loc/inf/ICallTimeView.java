package com.teldalia.kt.loc.inf;

/**
 * Call-duration limit screen. updateCallTimeLimit takes the option (1-4) and, for 4, the custom value.
 */
public interface ICallTimeView {
    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack();

    void updateCallTimeLimit(int code, String time);
}
