/*
 * Decodes the server's reply to a request for the activity target. On success it broadcasts the
 * wearer id and step target to the app.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.ActivityTargetResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * <b>功能：</b>获取目标步数接回应<br>
 * response to get activity amount
 */

public class ActivityAmountGetRes extends Packet {
    public static final String CMD = "R_G_ACT_CFG";
    private String msg;

    public ActivityAmountGetRes(){
        // Registers the command name together with the numeric code.
        super(9027,CMD);
    }

    @Override
    protected Packet dup() {
        // Returns this instance itself rather than a copy.
        return this;
    }

    @Override
    protected void decodeArgs(String[] parts, int idx, int c) {
        super.decodeArgs(parts, idx, c);
        status = parts[idx];
        // Skips one field after the status, so the payload is read from idx + 2.
        idx++;
        idx++;
        // Status "0" means the payload is JSON. Any other status means the field is a plain
        // message.
        if (status.equals("0")) {
            String header = parts[idx];
            Gson gson = new Gson();
            try {
                ActivityTargetResponseData data = gson.fromJson(header, ActivityTargetResponseData.class);
                // For example, wearerId "w1" with stepsTarget 8000 gives msg "w1_8000". If parsing
                // fails, msg keeps its previous value.
                msg = data.wearerId + "_" + data.stepsTarget;
            } catch (Exception ex) {
            }
            idx++;
        } else {
            msg = parts[idx++];
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        // Broadcasts only on success. Failed replies reach only super.respond.
        if ("0".equals(status)) {
            SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.actcfgget", SocketManager.sContext, status, msg);
        }
        return super.respond(sm);
    }
}
