package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInCities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AMap's OfflineMapManager. The cities come from a small table (StandInCities); their
 * states live for the process, as the SDK's would live on storage. A download needs no server: it is
 * queued (WAITING), then moves through LOADING in steps of 20% and UNZIP to SUCCESS, one step every
 * STEP_MS on the main thread, each step reported to the listener. One city loads at a time.
 */
public class OfflineMapManager {
    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    static final long STEP_MS = 300;
    private static final Map<String, OfflineMapCity> CITIES = new LinkedHashMap<String, OfflineMapCity>();

    static {
        for (Object[] c : StandInCities.CITIES) {
            CITIES.put((String) c[0], new OfflineMapCity((String) c[0], (String) c[2], (Long) c[5]));
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OfflineMapDownloadListener listener;
    private final List<OfflineMapCity> queue = new ArrayList<OfflineMapCity>();
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return new ArrayList<OfflineMapCity>(CITIES.values());
    }

    public OfflineMapCity getItemByCityName(String name) {
        return name == null ? null : CITIES.get(name);
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
        for (OfflineMapCity c : CITIES.values()) {
            if (c.getState() == OfflineMapStatus.SUCCESS) {
                list.add(c);
            }
        }
        return list;
    }

    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        return new ArrayList<OfflineMapCity>(queue);
    }

    /** Queues a city; an unknown name is reported as ERROR. */
    public void downloadByCityName(String name) {
        OfflineMapCity city = getItemByCityName(name);
        if (city == null) {
            report(OfflineMapStatus.ERROR, 0, name);
            return;
        }
        if (queue.contains(city) || city.getState() == OfflineMapStatus.SUCCESS) {
            return;
        }
        queue.add(city);
        city.setState(OfflineMapStatus.WAITING);
        report(city.getState(), city.getcompleteCode(), name);
        if (queue.size() == 1) {
            handler.postDelayed(step, STEP_MS);
        }
    }

    /** Pauses the city that is loading and the queued ones; downloading them again resumes where they stopped. */
    public void pause() {
        handler.removeCallbacks(step);
        for (OfflineMapCity c : queue) {
            c.setState(OfflineMapStatus.PAUSE);
            report(c.getState(), c.getcompleteCode(), c.getCity());
        }
        queue.clear();
    }

    public void stop() {
        pause();
    }

    /** Deletes a city's data: it is no longer downloaded and can be loaded again. */
    public void remove(String name) {
        OfflineMapCity city = getItemByCityName(name);
        boolean had = city != null && (city.getState() == OfflineMapStatus.SUCCESS || city.getcompleteCode() > 0);
        if (city != null) {
            if (queue.remove(city) && queue.isEmpty()) {
                handler.removeCallbacks(step);
            }
            city.setState(OfflineMapStatus.CHECKUPDATES);
            city.setCompleteCode(0);
        }
        if (listener != null) {
            listener.onRemove(had, name, had ? "" : "no offline map of " + name);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
    }

    private void step() {
        if (queue.isEmpty()) {
            return;
        }
        OfflineMapCity city = queue.get(0);
        if (city.getcompleteCode() < 100) {
            city.setState(OfflineMapStatus.LOADING);
            city.setCompleteCode(Math.min(100, city.getcompleteCode() + 20));
        } else if (city.getState() != OfflineMapStatus.UNZIP) {
            city.setState(OfflineMapStatus.UNZIP);
        } else {
            city.setState(OfflineMapStatus.SUCCESS);
            queue.remove(0);
        }
        report(city.getState(), city.getcompleteCode(), city.getCity());
        if (!queue.isEmpty()) {
            handler.postDelayed(step, STEP_MS);
        }
    }

    private void report(int status, int completeCode, String name) {
        if (listener != null) {
            listener.onDownload(status, completeCode, name);
        }
    }
}
