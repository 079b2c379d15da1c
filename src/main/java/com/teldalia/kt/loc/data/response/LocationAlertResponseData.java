package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.LocationAlertData;

import java.util.List;

/** The "para" of a location-alert reply. */
public class LocationAlertResponseData extends JSONResponseData {
    public List<LocationAlertData> localert;
}
