/*
 * Decodes the reply to a device setting query. When status is "0" the JSON body becomes
 * X2SettingData and is cached in the shared x2SettingMap keyed by imei. X2AppAloneSettingPush
 * writes to the same map, so whichever arrives later replaces the other. respond then broadcasts
 * the status and the raw text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * x2设置查询返回
 */
public class X2SettingQueryRes extends Packet {
    private String msg;

    private QuietTimeQueryResponseData para;

    public static final String CMD = "R_QUERY_X2_SETTING";

    public X2SettingQueryRes() {
        super(9007, CMD);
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
        // Any failure here, such as a missing body or malformed JSON, is caught. It leaves msg
        // null and caches nothing, while the status read above is kept for the broadcast.
        try {
            if (status.equals("0")) {
                msg = items[k++];
                X2SettingData data = new Gson().fromJson(msg, X2SettingData.class);
                if (data != null && !TextUtils.isEmpty(data.imei)) {
                    LoveSdk.getLoveSdk().x2SettingMap.put(data.imei, data);
                }
            } else {
                msg = items[k++];
            }
        } catch (Exception e) {

        }
    }

    @Override
    public Packet respond(SocketManager session) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.x2settingget", SocketManager.sContext, status, msg);
        return super.respond(session);
    }
}
