package com.teldalia.kt.loc.data.response;

/** Scheduled power on/off of a watch: times "HHmm", week "1111100", enable 1/0. */
public class AutoPowerResponseData {
    public String imei;
    public int enable;
    public String bootTime;
    public String shutdownTime;
    public String week;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setStartTime(String bootTime) {
        this.bootTime = bootTime;
    }

    public void setStopTime(String shutdownTime) {
        this.shutdownTime = shutdownTime;
    }

    public void setWeekTime(String week) {
        this.week = week;
    }
}
