package com.amap.api.maps.offlinemap;

/** Stand-in for AMap's OfflineMapCity (written from the app's calls): one city's offline map and its download state. */
public class OfflineMapCity {
    private final String city;
    private final String code;
    private final long size;
    private int state = OfflineMapStatus.CHECKUPDATES;
    private int completeCode;

    OfflineMapCity(String city, String code, long size) {
        this.city = city;
        this.code = code;
        this.size = size;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getcompleteCode() {
        return completeCode;
    }

    void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }
}
