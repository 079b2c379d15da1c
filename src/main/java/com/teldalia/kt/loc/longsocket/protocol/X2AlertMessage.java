/*
 * Handles a pushed alert text. decodeArgs stores the first argument in msg. respond then shows it
 * as a broadcast when LoveAroundService reports an active page, or as a notification otherwise.
 * Empty or absent text shows nothing.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * x2 提示信息推送
 */
public class X2AlertMessage extends Packet {
    public static final String CMD = "P_X2_ALERT_MESSAGE";
    private String msg;

    public X2AlertMessage() {
        super(9014, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] items, int k, int size) {
        super.decodeArgs(items, k, size);
        try {
            // If no argument is present the read throws, the exception is caught and msg stays
            // null, which respond then skips without broadcasting or notifying.
            msg = items[k++];
        } catch (Exception e) {

        }
    }

    @Override
    public Packet respond(SocketManager session) {
        if (!TextUtils.isEmpty(msg)) {
            if (LoveAroundService.isActivityPager) {
                SendBroadcasts.sendX2AlertMsg(SocketManager.sContext, msg);
            } else {
                NotifiMessage.notifyCommonMsg(SocketManager.sContext, msg);
            }
        }
        return super.respond(session);
    }
}
