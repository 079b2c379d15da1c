package com.teldalia.kt.loc.data.response;

/** A watch's SMS-location switch from its push. */
public class TrackerLocSMSResponseData {
    public String imei;
    public int sms_location;
}
