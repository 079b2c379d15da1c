/*
 * Decodes the reply to an independent-app info query. On status "0" the JSON body is parsed into
 * X2AppData and cached in the shared x2AppDataMap keyed by package name. respond then broadcasts
 * the status and the raw text. A cache entry is added only when the parsed data carries a
 * non-empty imei.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * x2 独立app信息查询返回
 */
public class X2AppAloneInfoQueryRes extends Packet {
    private String msg;

    public static final String CMD = "R_QUERY_X2_ALONE_INFO";

    public X2AppAloneInfoQueryRes() {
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
        // Parse errors and missing fields are caught here, so msg may stay null and nothing is
        // cached; respond still sends the broadcast afterwards.
        try {
            if (status.equals("0")) {
                msg = items[k++];
                X2AppData data = new Gson().fromJson(msg, X2AppData.class);
                if (data != null && !TextUtils.isEmpty(data.imei)) {
                    LoveSdk.getLoveSdk().x2AppDataMap.put(data.packageName, data);
                }
            } else {
                msg = items[k++];
            }
        } catch (Exception e) {

        }
    }

    @Override
    public Packet respond(SocketManager session) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.x2appaloneinfoget", SocketManager.sContext, status, msg);
        return super.respond(session);
    }
}
