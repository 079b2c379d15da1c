/*
 * Handles the R_Q_TRACKER_CITY reply. decodeArgs fills status and msg from fixed positions, and
 * respond broadcasts them under the city-setting-query action before the base response runs.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class CitySetQueryRes extends Packet {

    public static final String CMD = "R_Q_TRACKER_CITY";

    private String msg;

    public CitySetQueryRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager mgr) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.citysettingquery",
                SocketManager.sContext, status, msg);
        return super.respond(mgr);
    }

    @Override
    protected void decodeArgs(String[] parts, int startOffset, int bodyOffset) {
        super.decodeArgs(parts, startOffset, bodyOffset);

        try {
            // These are absolute indexes 1 and 3, not offsets from startOffset. A non-zero status
            // sets msg to an empty string, while a short success reply leaves it null.
            status = parts[1];
            if (status.equals("0")) {
                msg = parts[3];
            } else {
                msg = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
