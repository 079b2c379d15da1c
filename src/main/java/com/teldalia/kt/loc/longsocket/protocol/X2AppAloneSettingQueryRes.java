/*
 * Decodes the reply to an independent-app setting query and broadcasts its status and message text
 * without parsing it.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class X2AppAloneSettingQueryRes extends Packet {
    private String msg;

    public static final String CMD = "R_QUERY_X2_ALONE_SETTING";

    public X2AppAloneSettingQueryRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] items, int k, int size) {
        super.decodeArgs(items, k, size);
        status = items[k++];
        // 跳过状态后的一个字段
        k++;
        // The message field is optional. With status at index 0, the skipped field at 1 and three
        // items, msg is items[2]; with two items it is "" rather than null.
        if (items.length > k) {
            msg = items[k++];
        } else {
            msg = "";
        }
    }

    @Override
    public Packet respond(SocketManager session) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.x2appaloneget", SocketManager.sContext, status, msg);
        return super.respond(session);
    }
}
