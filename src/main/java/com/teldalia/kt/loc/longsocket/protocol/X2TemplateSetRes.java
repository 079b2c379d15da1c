/*
 * Decodes the reply to a template set request and broadcasts its status and optional message text
 * to the app.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * x2设定Template用返回
 */
public class X2TemplateSetRes extends Packet {
    private String msg;

    public static final String CMD = "R_X2_SET_TEMPLATE";

    public X2TemplateSetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] items, int k, int size) {
        super.decodeArgs(items, k, size);
        // The layout is status, one ignored field, then an optional message. With items ["0","x"]
        // and k starting at 0, k reaches 2, which is not below length 2, so msg becomes "".
        status = items[k++];
        // 跳过状态后的一个字段
        k++;
        if (items.length > k) {
            msg = items[k++];
        } else {
            msg = "";
        }
    }

    @Override
    public Packet respond(SocketManager session) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.x2templateset", SocketManager.sContext, status, msg);
        return super.respond(session);
    }
}
