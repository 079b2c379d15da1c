package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.LocTypeData;

/**
 * One watch of a TLD push: time, power (percent), hit and belt values, signal, the steps ("act"),
 * the location ("lct") and the settings "st" (a JSON array, see TrackerData.setWearerSets).
 */
public class TrackerDataResponseData {
    public String imei;
    public String time;
    public int power;
    public int hit;
    public int beltValue;
    public int signal;
    public String st;
    public Act act;
    public LocTypeData lct;

    public static class Act {
        public int steps4Today;

        public int getSteps4Today() {
            return steps4Today;
        }
    }

    public String getTime() {
        return time;
    }

    public int getPower() {
        return power;
    }

    public int getHit() {
        return hit;
    }

    public int getBeltValue() {
        return beltValue;
    }

    public int getSignal() {
        return signal;
    }
}
