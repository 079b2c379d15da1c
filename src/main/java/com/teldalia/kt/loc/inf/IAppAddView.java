package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.APPData;

import java.util.List;

/**
 * Screen that lists store apps and pushes one to the watch.
 */
public interface IAppAddView {
    void notifyDataSetChanged(List<APPData> appList);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);
}
