package com.teldalia.kt.loc.data.response;

/** The "para" of a voice message push or send reply; playTime in seconds. */
public class AudioMsgResponseData extends JSONResponseData {
    public String imei;
    public String audioID;
    public int playTime;
}
