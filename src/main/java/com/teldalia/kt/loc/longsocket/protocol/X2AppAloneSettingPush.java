/*
 * Handles a pushed per-app setting. The first argument is kept in mResponse, parsed as
 * X2SettingData and cached in x2SettingMap by imei, replacing any earlier entry for that device.
 * respond then broadcasts the status with an empty message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class X2AppAloneSettingPush extends Packet {
    public static final String CMD = "P_X2_ALONE_SETTING";
    public String imei;

    public X2AppAloneSettingPush() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] items, int k, int size) {
        super.decodeArgs(items, k, size);
        try {
            mResponse = items[k++];
            X2SettingData data = new Gson().fromJson(mResponse, X2SettingData.class);
            if (data != null && !TextUtils.isEmpty(data.imei)) {
                LoveSdk.getLoveSdk().x2SettingMap.put(data.imei, data);
            }
            // status becomes "0" only after reading, parsing and caching finish without an
            // exception; on failure it is left unchanged, and the broadcast carries that value.
            status = "0";
        } catch (Exception e) {
            Log.e(CMD, "exception");
        }
    }

    @Override
    public Packet respond(SocketManager session) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.x2appalonepush", SocketManager.sContext, status, "");
        return super.respond(session);
    }
}
