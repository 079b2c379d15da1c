/*
 * Decodes the reply to a mode query and passes it on as a broadcast. decodeArgs takes the status
 * and the message text after it. respond then broadcasts both with the socket manager's context,
 * so decoding must come first.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public class TrackerAppModeGetRes extends Packet {
    public static final String CMD = "R_M_QUERY_MODE";
    private String msg;

    public TrackerAppModeGetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        // The argument after status is skipped, so the message is read from one slot further on.
        status = args[offset++];
        offset++;
        if (args.length > offset) {
            msg = args[offset++];

            Gson gson = new Gson();
            try {
                TrackerAppStatus dat = gson.fromJson(msg, new TypeToken<TrackerAppStatus>() {
                }.getType());
            } catch (JsonParseException e) {
                // Message text is not JSON; the raw text is still broadcast as is.
            }

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < args.length; i++) {
                if (i == args.length - 1) {
                    sb.append(args[i]);
                } else {
                    sb.append(args[i]).append("&");
                }
            }
        } else {
            // A reply with no message argument sets msg to an empty string instead of null, so the
            // broadcast gets an empty string.
            msg = "";
        }

    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.tappmodeget", sm.sContext, status, msg);
        return super.respond(sm);
    }
}
