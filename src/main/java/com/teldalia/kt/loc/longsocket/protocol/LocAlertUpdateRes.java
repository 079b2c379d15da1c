/*
 * Decodes the reply to updating a location alert the same way as the set reply: one JSON string
 * parsed by Gson into a throwaway instance, with para's status and msg copied over before respond
 * broadcasts them.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class LocAlertUpdateRes extends Packet {
    private JSONResponseData para;
    private String msg;

    public static final String CMD = "R_U_JXTX";
    public LocAlertUpdateRes() {
        super(9057, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String data) {

        Gson gson = new Gson();
        try {
            // Malformed JSON or a missing para is swallowed, leaving status and msg as they were
            // before the call.
            LocAlertUpdateRes res = gson.fromJson(data, LocAlertUpdateRes.class);
            this.status = res.para.status;
            this.msg = res.para.msg;
        } catch (Exception e) {}
    }

    @Override
    public Packet respond(SocketManager mng) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.localertupdate", mng.sContext, status,
                msg);
        return super.respond(mng);
    }
}
