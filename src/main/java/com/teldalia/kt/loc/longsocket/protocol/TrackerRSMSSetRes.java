/*
 * Decodes the R_M_TSET_RSMS reply into a status and a message, which respond passes to
 * SendBroadcasts.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class TrackerRSMSSetRes extends Packet {
    public static final String CMD = "R_M_TSET_RSMS";

    private String msg;

    public TrackerRSMSSetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(final String[] data, int start,
                           int len) {
        super.decodeArgs(data, start, len);
        // Reads status at start, skips one field, then takes the message if one exists. For
        // example, ["1","x"] from start 0 gives status "1" and msg "", because the array ends at
        // index 2.
        this.status = data[start++];
        start++;
        if (data.length > start) {
            this.msg = data[start++];
        } else {
            this.msg = "";
        }
    }


    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.rsmsset",
                SocketManager.sContext, this.status, this.msg);
        return super.respond(sm);
    }
}
