/*
 * Decodes a location-alert query reply that arrives as one JSON string rather than split fields.
 * Gson maps it onto a fresh LocAlertQueryRes whose para holds status, msg and the alert list; the
 * list goes to the SDK, and respond broadcasts the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.response.LocationAlertResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class LocAlertQueryRes extends Packet {
    private LocationAlertResponseData para;
    private String msg;

    public List<LocationAlertData> data;

    public static final String CMD = "R_Q_JXTX";
    public LocAlertQueryRes() {
        super(9056, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String data) {
        Gson gson = new Gson();
        try {
            // Gson fills a throwaway instance and only its para values are copied over, so
            // this.para and this.data stay unset.
            LocAlertQueryRes res = gson.fromJson(data, LocAlertQueryRes.class);
            this.status = res.para.status;
            this.msg = res.para.msg;
            LoveSdk.getLoveSdk().b(res.para.localert);
        } catch (Exception e) {}
    }

    @Override
    public Packet respond(SocketManager mng) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.localertget", mng.sContext, status,
                msg);
        return super.respond(mng);
    }
}
