package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInCities;

import java.util.Locale;

/**
 * Stand-in for AMap's GeocodeSearch (written from the app's calls). Reverse geocoding needs no server:
 * the point is named after the nearest city of a small table (StandInCities), and the formatted
 * address is that province and city followed by the coordinates. The answer reaches the listener on
 * the main thread with code 1000 (AMap's success code).
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        String coords = String.format(Locale.US, "%.6f,%.6f", p.getLatitude(), p.getLongitude());
        Object[] city = StandInCities.nearest(p.getLatitude(), p.getLongitude());
        if (city == null) {
            return new RegeocodeAddress(coords, "", "");
        }
        String place = city[1].equals(city[0]) ? (String) city[0] : city[1] + (String) city[0];
        return new RegeocodeAddress(place + " " + coords, (String) city[0], (String) city[2]);
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, getFromLocation(query)), 1000);
                }
            }
        });
    }
}
