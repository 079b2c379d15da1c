package com.amap.api.services.geocoder;

/** Stand-in for AMap's GeocodeQuery (written from the app's calls): a place name to look up, optionally within a city (name or code). */
public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
