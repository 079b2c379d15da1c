/*
 * Decodes a P_RI push carrying a JSON array of per-device ring settings. Each device's ringing
 * value is written into the wearer manager under the key ringMode, either updating the existing
 * entry or appending a new WearerPara. status is set to "0" as soon as the argument is read, so
 * respond passes "0" to SendBroadcasts even if the JSON then fails to parse.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.RingModeData;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class TrackerRingModePush extends Packet {
    public static final String CMD = "P_RI";

    /**
     * Filled only on the temporary Gson instance. decodeArgs iterates that instance's list and
     * does not assign this field.
     */
    public List<RingModeData> data;

    public TrackerRingModePush() {
        super(CMD);
    }

    public TrackerRingModePush(String imei, String isRing, String ringing, List<FamilyNumber> fns) {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(final String[] data, int start, int len) {
        super.decodeArgs(data, start, len);
        try {
            int i = 0;
            // mResponse first holds the raw argument and is then replaced by the wrapped form
            // {"data":[...]}, which is what it keeps afterwards.
            this.mResponse = data[start + i++];
            this.status = "0";
            Gson gson = new Gson();
            this.mResponse = "{\"data\":" + mResponse + "}";
            TrackerRingModePush trackerRingModePush = gson.fromJson(mResponse, TrackerRingModePush.class);
            if (trackerRingModePush != null && trackerRingModePush.data != null && trackerRingModePush.data.size() > 0) {
                for (RingModeData trd : trackerRingModePush.data) {
                    // Devices that already have a ringMode entry go through setWearerParaStatus.
                    // The rest are appended directly to mWearerSets with the same string value and
                    // -1.
                    if (LoveSdk.getLoveSdk().wearerManager.isWearerSetExist(trd.imei, "ringMode")) {
                        LoveSdk.getLoveSdk().wearerManager.setWearerParaStatus(trd.imei, "ringMode", String.valueOf(trd.ringing), -1);
                    } else {
                        LoveSdk.getLoveSdk().wearerManager.mWearerSets.add(new WearerPara(trd.imei, "ringMode", String.valueOf(trd.ringing), -1));
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure changes no wearer settings, and status keeps "0" if it had already
            // been set.
            Log.e("P_RI", "exception");
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.ringmodepush", SocketManager.sContext, this.status, "");
        return super.respond(sm);
    }
}
