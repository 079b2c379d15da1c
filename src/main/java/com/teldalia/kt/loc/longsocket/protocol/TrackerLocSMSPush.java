/*
 * Decodes a P_SMS_LOC push carrying a JSON array of per-device SMS-location values and writes each
 * value into the wearer manager under the key smslocSwh. respond then passes status to
 * SendBroadcasts.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerLocSMSResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class TrackerLocSMSPush extends Packet {
    public static final String CMD = "P_SMS_LOC";

    public TrackerLocSMSPush() {
        super(9062, CMD);
    }

    public TrackerLocSMSPush(String imei, String time, int type, String content) {
        super(9062, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    /**
     * Gson fills this on a temporary instance, and decodeArgs copies the list from there.
     */
    public List<TrackerLocSMSResponseData> data;

    @Override
    protected void decodeArgs(final String[] data, int start, int len) {
        super.decodeArgs(data, start, len);
        try {
            Gson gson = new Gson();
            int i = 0;
            // The raw argument is a bare JSON array, so it is wrapped as {"data":[...]} to map
            // onto the data field. For example, [{...},{...}] becomes {"data":[{...},{...}]}.
            TrackerLocSMSPush test = gson.fromJson("{\"data\":" + data[start + i++] + "}", TrackerLocSMSPush.class);
            this.data = test.data;
            if (test != null && this.data != null && this.data.size() > 0) {
                for (TrackerLocSMSResponseData d : this.data) {
                    // The number is stored as its string form with -1 as the last argument. If the
                    // list repeats an imei, the later entry is written last.
                    LoveSdk.getLoveSdk().wearerManager.setWearerParaStatus(d.imei, "smslocSwh", String.valueOf(d.sms_location), -1);
                }
            }
        } catch (Exception e) {
            // If parsing throws, data stays null and no wearer setting changes.
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.locsmspush", SocketManager.sContext,
                this.status, "");
        return super.respond(sm);
    }
}
