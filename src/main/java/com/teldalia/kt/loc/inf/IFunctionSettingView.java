package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

/**
 * Function-settings menu.
 */
public interface IFunctionSettingView {
    void notifyAdapterSetData(List<WearerPara> wearerParas);

    void notifyDataSetChanged();

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);
}
