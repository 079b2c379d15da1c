/*
 * Decodes a P_M_SET_RSMS push into a status and an optional message, and respond hands both to
 * SendBroadcasts before delegating to Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class TrackerRSMSPush extends Packet {
    public static final String CMD = "P_M_SET_RSMS";

    private String msg;

    public TrackerRSMSPush() {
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
        this.status = data[start++];
        // The field after status is skipped without being read.
        start++;
        // A missing message becomes "", so once decodeArgs has run respond never passes a null
        // msg.
        if (data.length > start) {
            this.msg = data[start++];
        } else {
            this.msg = "";
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.rsmspush", SocketManager.sContext,
                this.status, this.msg);
        return super.respond(sm);
    }
}
