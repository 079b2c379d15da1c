/*
 * Decodes the reply to a set-mode request. Status comes first, one argument is skipped and the
 * next is the message. respond then broadcasts the status and the message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class TrackerAppModeSetRes extends Packet {
    public static final String CMD = "R_M_SET_MODE";

    private String msg;

    public TrackerAppModeSetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        status = args[offset++];
        offset++;
        if (args.length > offset) {
            msg = args[offset++];
        } else {
            // A reply with no message argument broadcasts an empty string.
            msg = "";
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.tappmodeset", sm.sContext, status, msg);
        return super.respond(sm);
    }
}
