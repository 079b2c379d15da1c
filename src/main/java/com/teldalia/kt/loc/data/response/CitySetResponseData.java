package com.teldalia.kt.loc.data.response;

/** A city of the watch's weather setting (city list and current city replies). */
public class CitySetResponseData {
    public String cityId;
    public String city;
    public String cnty;
    public String prov;
    public double lat;
    public double lon;

    public CitySetResponseData(String cityId, String city, String cnty, String prov, double lat, double lon) {
        this.cityId = cityId;
        this.city = city;
        this.cnty = cnty;
        this.prov = prov;
        this.lat = lat;
        this.lon = lon;
    }
}
