package com.teldalia.kt.loc.data.response;

/** Reply of G_ACT_CFG: the daily steps target of a wearer. */
public class ActivityTargetResponseData {
    public String wearerId;
    public int stepsTarget;
}
