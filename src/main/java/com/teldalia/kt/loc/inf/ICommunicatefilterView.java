package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

/**
 * Call-filter (whitelist) screen.
 */
public interface ICommunicatefilterView {
    void notifyAdapterSetData(List<WearerPara> wearerParas);

    void notifyDataSetChanged();

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifySetItemData(List<GetMoreData> moreItems);

    void notifyToast(String msg);
}
