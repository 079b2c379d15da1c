/*
 * decodeArgs wraps the JSON array argument as {"data": ...} so Gson can fill this class's data
 * list. It passes the first entry to LoveSdk's P.put, keyed by that entry's imei, and keeps the
 * imei. respond then broadcasts reason, message and imei.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 远程开关机推送
 */
public class TrackerAutoPowerPush extends Packet {
    public static final String CMD = "P_AUTO_POWER";
    private String jsonData;
    private List<AutoPowerResponseData> data;
    private String message;

    private int reason;
    private String imei = "";

    public TrackerAutoPowerPush() {
        super(9081, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] tokens, int offset, int length) {
        super.decodeArgs(tokens, offset, length);
        // The argument is read outside the try, so a missing argument throws out of decodeArgs
        // instead of being logged.
        jsonData = tokens[offset++];
        jsonData = "{\"data\":" + jsonData + "}";
        Gson gson = new Gson();
        try {
            TrackerAutoPowerPush autoPowerPush = gson.fromJson(jsonData, TrackerAutoPowerPush.class);
            data = autoPowerPush.data;
            if (data != null && data.size() > 0) {
                // Only the first entry is kept. With an empty or absent list, imei stays empty.
                LoveSdk.getLoveSdk().P.put(data.get(0).imei, data.get(0));

                imei = data.get(0).imei;
            }
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.autopowerpush", sm.sContext, String.valueOf(reason), message, imei);
        return super.respond(sm);
    }
}
