package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInCities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AMap's GeocodeSearch (written from the app's calls). Reverse geocoding needs no server:
 * the point is named after the nearest city of a small table (StandInCities), and the formatted
 * address is that province and city followed by the coordinates. Looking up a name finds the listed
 * cities whose name contains it or is contained in it (ignoring a trailing 市), limited to the query's
 * city (name or code) when one is given. Answers reach the listener on the main thread with code 1000
 * (AMap's success code).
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

    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) {
        List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
        String name = query.getLocationName() == null ? "" : query.getLocationName().trim().replaceAll("市$", "");
        String in = query.getCity() == null ? "" : query.getCity();
        for (Object[] c : StandInCities.CITIES) {
            String city = ((String) c[0]).replaceAll("市$", "");
            boolean inCity = in.isEmpty() || in.equals(c[0]) || in.equals(c[2]) || in.equals(city);
            if (inCity && !name.isEmpty() && (city.contains(name) || name.contains(city))) {
                String place = c[1].equals(c[0]) ? (String) c[0] : c[1] + (String) c[0];
                found.add(new GeocodeAddress(place, new LatLonPoint((Double) c[3], (Double) c[4])));
            }
        }
        return found;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, getFromLocationName(query)), 1000);
                }
            }
        });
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
