package com.teldalia.kt.loc.activity;

/**
 * The safe-zone screen of foreign builds and of map type 1 (Google): the same zones and actions as
 * SettingAreaActivity, drawn by the same map view.
 */
public class SettingAreaGMapActivity extends SettingAreaActivity {
}
