/*
 * Decodes the R_Q_PUSH_MUSIC reply into a status and an optional message, and respond hands both
 * to SendBroadcasts.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class TrackerPushMusicQueryRes extends Packet {
    public static final String CMD = "R_Q_PUSH_MUSIC";

    private String msg;

    public TrackerPushMusicQueryRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(final String[] data, int start,
                              int len) {
        super.decodeArgs(data, start, len);
        // The layout is status, one skipped field, then the message. For example, with start at
        // "0" in ["0","t","ok"], status is "0" and msg is "ok".
        this.status = data[start++];
        start++;
        // The bound is checked against the whole array length. A reply with only two fields leaves
        // msg as "" rather than null.
        if (data.length > start) {
            this.msg = data[start++];
        } else {
            this.msg = "";
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.pushmusicget", SocketManager.sContext,
                this.status, this.msg);
        return super.respond(sm);
    }
}
