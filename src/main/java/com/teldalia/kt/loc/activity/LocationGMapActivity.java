package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.R;

/**
 * The location screen of foreign builds and of map type 1 (Google): the same data and actions as
 * LocationAMapActivity, drawn by the same map view.
 */
public class LocationGMapActivity extends LocationAMapActivity {
    @Override
    protected int layoutId() {
        return R.layout.layout_google_location;
    }

    @Override
    protected Class<?> historyScreen() {
        return HistoryLocationGMapActivity.class;
    }
}
