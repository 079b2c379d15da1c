/*
 * Handles the reply carrying a binding validation code. decodeArgs reads status and an order id,
 * then reads the next arg either as BindCodeResponseData JSON on "0" or as error text otherwise.
 * respond broadcasts whichever of the two was filled.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.BindCodeResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class BindCodeGetRes extends Packet {
    private String jsonStr;
    private BindCodeResponseData para;
    public static final String CMD = "R_G_BINDING_VALIDATION_CODE";
    private String errorStr;
    private String orderId;

    public BindCodeGetRes() {
        super(9016, CMD);
    }

    @Override
    protected Packet dup() {

        return this;
    }

    /**
     * The JSON-string overload does nothing; every field comes from the array overload below.
     */
    @Override
    protected void decodeArgs(String argsStr) {

    }

    @Override
    protected void decodeArgs(String[] args, int pos, int len) {
        super.decodeArgs(args, pos, len);

        // Layout from pos is status, orderId, then JSON or error text, for example ["0",
        // "<orderId>", "{...}"].
        int p = pos;
        status = args[p++];
        orderId = args[p++];
        //非忙碌
        if (status.equals("0")) {
            jsonStr = args[p++];
            Gson gson = new Gson();
            // para stays null on a failure reply, and respond relies on that to send errorStr
            // instead.
            para = gson.fromJson(jsonStr, BindCodeResponseData.class);
            //忙碌
        } else {
            errorStr = args[p++];
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {

        // Broadcasts the code and its creation time from para (the error text on a failure reply),
        // with an empty last argument.
        SendBroadcasts.sendCodeBroadcasts("com.teldalia.kt.babyband.getbindvc", SocketManager.sContext, status, para != null ? para.code : errorStr, para != null ? para.createdTime : "", "");

        return super.respond(socketManager);
    }

}
