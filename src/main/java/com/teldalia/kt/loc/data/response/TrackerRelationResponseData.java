package com.teldalia.kt.loc.data.response;

/** Reply of G_TRACKER_INFO: the watch's model and software version. */
public class TrackerRelationResponseData {
    public String imei;
    public String productId;
    public String sVer;
}
