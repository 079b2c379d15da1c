package com.teldalia.kt.loc.inf;

/**
 * Walk-to-disable switch screen; updateDistanceRemindArrow takes the switch drawable.
 */
public interface IWalkDisableView {
    void updateDistanceRemindArrow(int resId);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);
}
