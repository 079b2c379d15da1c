/*
 * Decodes the reply to an independent-app setting change and broadcasts its status and message
 * text as received.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class X2AppAloneSettingSetRes extends Packet {
    private String msg;

    public static final String CMD = "R_X2_ALONE_APP_SETTING";

    public X2AppAloneSettingSetRes() {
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
        // The message exists only when items extends past the status and the skipped field; a
        // reply of exactly those two fields yields msg "".
        if (items.length > k) {
            msg = items[k++];
        } else {
            msg = "";
        }
    }

    @Override
    public Packet respond(SocketManager session) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.x2appaloneset", SocketManager.sContext, status, msg);
        return super.respond(session);
    }
}
