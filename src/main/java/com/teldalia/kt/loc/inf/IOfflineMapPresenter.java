package com.teldalia.kt.loc.inf;

import java.util.Map;

/**
 * What the offline-map engine reports back to its presenter. updateCityState's map holds "name" and "state".
 */
public interface IOfflineMapPresenter {
    void refreshAdapter();

    void updateCityState(Map<String, String> cityStateMap);

    void showOperationSucceeded();
}
