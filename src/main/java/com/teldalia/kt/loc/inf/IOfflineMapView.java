package com.teldalia.kt.loc.inf;

import com.amap.api.maps.offlinemap.OfflineMapCity;

import java.util.List;
import java.util.Map;

/**
 * Offline-map city list.
 */
public interface IOfflineMapView {
    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack();

    void notifyCreateAdapter(List<Map<String, OfflineMapCity>> lists);

    void notifyAdapterDataChanged(List<Map<String, OfflineMapCity>> lists);
}
