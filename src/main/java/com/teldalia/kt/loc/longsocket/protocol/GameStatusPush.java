/*
 * Handles a server push of game status sent as one JSON field, parsed into GameData and stored in
 * the SDK under the device imei. Decoding and storing both happen in decodeArgs, so respond only
 * sends a broadcast with a fixed "0" status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.GameData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/** 游戏状态推送 */
public class GameStatusPush extends Packet {
    private String msg;

    public static final String CMD = "SEND_GAME_STATUS";

    public GameStatusPush() {
        super(9051, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] data, int offset, int len) {
        super.decodeArgs(data, offset, len);
        try {
            String json = data[offset++];
            Gson gson = new Gson();
            GameData gameData = gson.fromJson(json, GameData.class);
            // Both branches store the record under its imei; only an enabled record is first
            // stamped with the local receive time in milliseconds.
            if (gameData.enable) {
                gameData.time = System.currentTimeMillis();
                LoveSdk.getLoveSdk().w.put(gameData.imei, gameData);
            } else {
                LoveSdk.getLoveSdk().w.put(gameData.imei, gameData);
            }
        } catch (Exception e) {
            Log.e(CMD, "decodeArgs");
        }
    }

    @Override
    public Packet respond(SocketManager mng) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.gamepush", mng.sContext, "0", msg);
        return super.respond(mng);
    }
}
