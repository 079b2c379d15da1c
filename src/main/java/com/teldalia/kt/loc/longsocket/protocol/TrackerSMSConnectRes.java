/*
 * Decodes the R_SEND_SMS_CONNECT reply into a status and an optional message, which respond hands
 * to SendBroadcasts before delegating to Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class TrackerSMSConnectRes extends Packet {
    public static final String CMD = "R_SEND_SMS_CONNECT";

    private String msg;

    public TrackerSMSConnectRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(final String[] data, int start, int len) {
        super.decodeArgs(data, start, len);

        // start is a local copy, so advancing it past the skipped field moves no caller position.
        // The message falls back to "" when the array ends at that point.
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
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.smsconnect", SocketManager.sContext, this.status, this.msg);
        return super.respond(sm);
    }
}
