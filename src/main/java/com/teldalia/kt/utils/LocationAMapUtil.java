package com.teldalia.kt.utils;

import android.content.Context;
import android.content.Intent;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Reverse geocoding through AMap. Each regeocode() call ends with one in-app "regeocode" broadcast,
 * also when the lookup fails; getRegeocodeResult() then gives the city (source "offline", for the
 * offline maps) or the full address, or null.
 */
public class LocationAMapUtil implements GeocodeSearch.OnGeocodeSearchListener {

    private final Context context;
    private final GeocodeSearch search;
    private String source = "";
    private String regeocodeResult;

    public LocationAMapUtil(Context context) {
        this.context = context.getApplicationContext();
        search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(this);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Looks up the address within 200 m of an AMap point. */
    public void regeocode(LatLonPoint point) {
        search.getFromLocationAsyn(new RegeocodeQuery(point, 200, GeocodeSearch.AMAP));
    }

    public String getRegeocodeResult() {
        return regeocodeResult;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        regeocodeResult = null;
        if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null) {
            regeocodeResult = "offline".equals(source) ? result.getRegeocodeAddress().getCity()
                    : result.getRegeocodeAddress().getFormatAddress();
        }
        Intent intent = new Intent("com.teldalia.kt.babyband.regeocode"); // SendBroadcasts.ACTION_RE_GECODE
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
