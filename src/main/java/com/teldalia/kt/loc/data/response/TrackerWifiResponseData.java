package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.WiFiData;

import java.util.List;

/** The "para" of a WiFi reply: the WiFi networks whose location is known. */
public class TrackerWifiResponseData extends JSONResponseData {
    public List<WiFiData> wifiLocs;
}
