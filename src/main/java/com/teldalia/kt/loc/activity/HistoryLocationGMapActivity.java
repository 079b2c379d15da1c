package com.teldalia.kt.loc.activity;

/**
 * The history screen of foreign builds and of map type 1 (Google): the same day's positions as
 * HistoryLocationActivity, drawn by the same map view.
 */
public class HistoryLocationGMapActivity extends HistoryLocationActivity {
}
