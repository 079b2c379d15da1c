/*
 * Decodes the reply to a wearer date-time set request and rebroadcasts its status and message to
 * the app: decodeArgs fills status and msg, then respond posts them under one broadcast action
 * before deferring to the base class.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 手表时间设定返回
 */
public class WearerTimeSetRes extends Packet {

    private String msg;

    private JSONResponseData para;

    public static final String CMD = "R_S_DATETIME";

    public WearerTimeSetRes() {
        super(9015, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] items, int k, int size) {
        super.decodeArgs(items, k, size);
        // Reads the status and then skips one field; only a status other than "0" is followed by a
        // message, so on "0" msg stays null in the broadcast.
        status = items[k++];
        // 跳过状态后的一个字段
        k++;
        if (!status.equals("0")) {
            msg = items[k++];
        }
    }

    @Override
    public Packet respond(SocketManager session) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.wearertimeset", SocketManager.sContext,
                status, msg);
        return super.respond(session);
    }
}
