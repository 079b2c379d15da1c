/*
 * Handles the R_U_TRACKER_LOCATION reply. decodeArgs parses the whole message, keeps para's status
 * and msg, and records whether parsing worked. respond checks that flag before passing status and
 * msg to SendBroadcasts, and always delegates to Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class TrackerLocUpdateRes extends Packet {
    public static final String CMD = "R_U_TRACKER_LOCATION";

    /**
     * Used as the Gson target on a temporary instance. Its status and msg are copied onto this
     * one.
     */
    public JSONResponseData para;
    private String msg;
    /**
     * Marked transient so Gson neither reads nor writes it. It starts false, so respond broadcasts
     * unless decodeArgs(String) has run and failed.
     */
    private transient boolean decodeFailed;

    public TrackerLocUpdateRes() {
        super(9047, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String message) {
        Gson gson = new Gson();

        try {
            // The whole message is one JSON object whose "para" holds status and msg. If parsing
            // fails, nothing is broadcast for this reply.
            TrackerLocUpdateRes test = gson.fromJson(message, TrackerLocUpdateRes.class);
            // A message without para makes test.para null and throws here. That also lands in the
            // catch and counts as a failed decode.
            this.status = test.para.status;//此处仅存入，在respond再广播出去
            this.msg = test.para.msg;
            this.decodeFailed = false;
        } catch (Exception e) {
            this.decodeFailed = true;
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        if (!this.decodeFailed) {
            SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.trackerlocupdate", SocketManager.sContext,
                    this.status, this.msg);
        }
        return super.respond(sm);
    }
}
