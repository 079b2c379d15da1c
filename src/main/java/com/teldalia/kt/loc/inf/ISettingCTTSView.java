/*
 * Callbacks for a contacts settings screen: toasts, dialogs, back navigation, list refresh with
 * NewFamilyNumData entries and navigation to add contacts.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.NewFamilyNumData;

import java.util.List;

public interface ISettingCTTSView {
    /**
     * 展示toast
     *
     * @param msg
     */
    void notifyToast(String msg);

    /**
     * 回退
     */
    void notifyToBack();

    /**
     * 展示Dialog
     *
     * @param s
     */
    void notifyShowDialog(String s);

    /**
     * 隐藏Dialog
     */
    void notifyDismissDialog();

    /**
     * 刷新适配器
     */
    void notifyAdapterDataChanged(List<NewFamilyNumData> list);

    /**
     * @param position
     */
    void notifyGo2AddContactsActivityByRela(int position);

    /**
     * @param position
     */
    void notifyGo2AddContactsActivity(int position);

    /**
     * Takes a whole entry, while both add-contact navigation methods take only a list position.
     */
    void notifyShowFriendEditDlg(NewFamilyNumData newFamilyNum);

    void notifyUmeng();
}
