package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

/**
 * Communication-settings menu.
 */
public interface ICommunicateSettingView {
    void notifyAdapterSetData(List<WearerPara> wearerParas);

    void notifyDataSetChanged();

    void notifyDismissDialog();

    void notifySetItemData(List<GetMoreData> moreItems);

    void notifyToast(String msg);
}
