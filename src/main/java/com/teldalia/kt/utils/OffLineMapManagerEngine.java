package com.teldalia.kt.utils;

import android.content.Context;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.teldalia.kt.loc.inf.IOfflineMapPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * One AMap OfflineMapManager for the app. Download progress goes to the presenter as
 * updateCityState({"name", "state"}); a finished download or a removal also calls
 * showOperationSucceeded().
 */
public class OffLineMapManagerEngine implements OfflineMapManager.OfflineMapDownloadListener {

    /** Download asked for from the user's own city list. */
    public static final int MINE = 1;
    /** An engine exists (getInstance ran and destroy() has not). */
    public static boolean initSuccess = false;
    /** The user chose not to be asked about offline maps again in this run. */
    public static boolean neverShow = false;

    private static OffLineMapManagerEngine instance;
    private final OfflineMapManager manager;
    private IOfflineMapPresenter presenter;
    private String selectedCity;

    private OffLineMapManagerEngine(Context context) {
        manager = new OfflineMapManager(context.getApplicationContext(), this);
    }

    public static synchronized OffLineMapManagerEngine getInstance(Context context) {
        if (instance == null) {
            instance = new OffLineMapManagerEngine(context);
            initSuccess = true;
        }
        return instance;
    }

    public void setPresenter(IOfflineMapPresenter presenter) {
        this.presenter = presenter;
    }

    public OfflineMapCity getCity(String name) {
        return manager.getItemByCityName(name);
    }

    public void selectCity(String name) {
        selectedCity = name;
    }

    public void downloadCity(String name, int from) {
        manager.downloadByCityName(name);
    }

    public void removeCity(String name) {
        manager.remove(name);
    }

    public void destroy() {
        manager.destroy();
        presenter = null;
        synchronized (OffLineMapManagerEngine.class) {
            if (instance == this) {
                instance = null;
                initSuccess = false;
            }
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        if (presenter == null) return;
        Map<String, String> state = new HashMap<String, String>();
        state.put("name", downName);
        state.put("state", String.valueOf(status));
        presenter.updateCityState(state);
        if (status == OfflineMapStatus.SUCCESS) presenter.showOperationSucceeded();
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
        if (presenter == null) return;
        presenter.refreshAdapter();
        if (success) presenter.showOperationSucceeded();
    }
}
