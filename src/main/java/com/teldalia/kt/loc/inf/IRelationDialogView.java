package com.teldalia.kt.loc.inf;

import android.content.Intent;

/**
 * Relationship grid screen. notifyToBack hands the chosen relation back to the caller;
 * notifyShowMyDialog asks for a custom name for the given cell.
 */
public interface IRelationDialogView {
    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack(Intent intent);

    void notifyAdapterDataChanged();

    void notifyShowMyDialog(int position);

    void dismissEditNameDialog();
}
