/*
 * Decodes the server's reply to a bind approval. It always broadcasts the status and message,
 * whatever the outcome.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * response to approve bind request
 */

public class AdminApproveBindSetRes extends Packet {
    public static final String CMD = "R_A_DEVICE";
    private String msg;

    private String jsonStr;
    public String wearerId;
    public int isAdmin;

    public AdminApproveBindSetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {

        // Sent whether the status is success or not. Receivers must check the status themselves.
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.babyband.adminapply", SocketManager.sContext, status, msg);
        return super.respond(sm);
    }

    @Override
    protected void decodeArgs(String[] parts, int idx, int c) {
        super.decodeArgs(parts, idx, c);
        try {
            // The status is read relative to idx, but the message below always comes from the
            // fixed index 3.
            status = parts[idx++];
            if (status.equals("0")) {
                msg = parts[3];

            } else {
                msg = parts[3];
            }
        } catch (Exception ex) {
        }

    }
}
