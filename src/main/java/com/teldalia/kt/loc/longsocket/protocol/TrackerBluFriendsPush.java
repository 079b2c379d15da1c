/*
 * Decodes a Bluetooth friends push and then either broadcasts it or posts a notification.
 * decodeArgs wraps the payload as {"data": ...} and picks the friend whose imei matches the
 * current wearer. It passes that imei and the friend list to b and keeps reason and message for
 * respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerBluFriendsPushDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 蓝牙亲友推送
 */
public class TrackerBluFriendsPush extends Packet {
    public static final String CMD = "P_FRI";

    private TrackerBluFriendsPushDataResponseData data;
    private String jsonData;
    private String message;
    private int reason;
    private String imei = "";

    public TrackerBluFriendsPush() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);

        jsonData = args[offset++];
        jsonData = "{\"data\":" + jsonData + "}";
        Gson gson = new Gson();
        try {
            TrackerBluFriendsPush bluFriendsPush = gson.fromJson(jsonData, TrackerBluFriendsPush.class);

            data = bluFriendsPush.data;
            if (data != null) {
                //ble friends
                if (data.friends != null && data.friends.size() > 0) {
                    for (int i = 0; i < data.friends.size(); i++) {
                        // imei stays empty when there is no current wearer or no friend carries
                        // that wearer's imei.
                        if (LoveSdk.getLoveSdk().currentWearer != null &&
                                data.friends.get(i).imei.equals(LoveSdk.getLoveSdk().currentWearer.imei)) {
                            imei = data.friends.get(i).imei;
                        }
                    }
                }
                // b is called whenever data parsed, even with a null or empty friend list and an
                // empty imei.
                LoveSdk.getLoveSdk().b(imei, data.friends);

                //flag and message
                reason = data.reason;
                // message is only taken when reason is 0; for any other reason it is not set here.
                if (reason == 0) {
                    message = data.message;
                }
            }
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        // The push is broadcast when isActivityPager is set. Otherwise a new-friend notification
        // is posted with the same imei and message.
        if (LoveAroundService.isActivityPager) {
            SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.trackerblufriendspush", sm.sContext, String.valueOf(reason), message, imei);
        } else {
            NotifiMessage.notifyNewBleFriend(sm.sContext, imei,message);
        }
        return super.respond(sm);
    }
}
