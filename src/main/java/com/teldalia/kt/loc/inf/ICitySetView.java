package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.response.CitySetResponseData;

import java.util.List;

/**
 * City setting screen. notifyCreateAdapter's boolean is true when the result list is empty.
 */
public interface ICitySetView {
    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack();

    void notifyCreateAdapter(boolean isEmpty, List<CitySetResponseData> cityList);

    void updateAdapter(List<CitySetResponseData> cityList);

    void updateCurrentCityTv(String text);

    void updateItemClick(int position, String city, int length);
}
