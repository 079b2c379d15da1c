/*
 * Decodes the reply to an auto-power query: a status, an id kept in jsonID, then a JSON array. The
 * array is parsed as in the push, and its first entry is passed to P.put under its imei. respond
 * broadcasts the status together with the raw third argument.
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
 * 远程开关机查询
 */
public class TrackerAutoPowerQueryRes extends Packet {

    public static final String CMD = "R_MQ_AUTO_POWER";
    private String jsonData;
    public String jsonID;
    private List<AutoPowerResponseData> data;
    private String errorMsg;

    public TrackerAutoPowerQueryRes() {
        super(9080, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        // All three reads happen outside the try, so fewer than three arguments makes decodeArgs
        // throw.
        status = args[offset++];

        jsonID = args[offset++];

        // The third argument is used both as errorMsg and as the JSON, so the broadcast carries
        // the unwrapped text, whatever it holds.
        errorMsg = jsonData = args[offset++];

        jsonData = "{\"data\":" + jsonData + "}";
        Gson gson = new Gson();
        try {
            TrackerAutoPowerQueryRes autoPowerPush = gson.fromJson(jsonData, TrackerAutoPowerQueryRes.class);
            data = autoPowerPush.data;

            if (data != null && data.size() > 0) {
                LoveSdk.getLoveSdk().P.put(data.get(0).imei, data.get(0));
            }
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.autopowerquery", sm.sContext, status, errorMsg);
        return super.respond(sm);
    }
}
