/*
 * Decodes the reply to deleting an alert area (geofence) from a JSON body. It then broadcasts the
 * result status and message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.AlertAreaResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * <b>功能：</b>电子围栏删除回应<br>
 */

public class AlertAreaDelRes extends Packet {
    public static final String CMD = "R_D_ALERT_AREA";
    private String msg;
    private AlertAreaResponseData para;

    public AlertAreaDelRes() {
        // Registers the command name together with the numeric code.
        super(9053, CMD);
    }


    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String content) {
        Gson gson = new Gson();
        try {
            // Gson fills a throwaway instance of this class. The result is read from its nested
            // "para" object.
            AlertAreaDelRes data = gson.fromJson(content, AlertAreaDelRes.class);
            // If "para" is missing, the resulting NullPointerException is caught, and status and
            // msg stay unchanged.
            status = data.para.status;
            msg = data.para.msg;
        } catch (Exception ex) {
        }
    }

    @Override
    public Packet respond(SocketManager sm) {

        // Broadcasts on every reply, successful or not.
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.alertareadel", SocketManager.sContext, status, msg);
        return super.respond(sm);
    }
}
