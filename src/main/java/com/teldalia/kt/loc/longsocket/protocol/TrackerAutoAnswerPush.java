/*
 * Handles the server's auto-answer push by adding each entry to the tracker data's wearer settings
 * under the autoAnswer key. decodeArgs wraps the JSON array argument in a data object so Gson can
 * fill this class's data list. For each imei it then updates the existing setting or adds a new
 * WearerPara. respond broadcasts the status afterwards.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.AutoAnswerData;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class TrackerAutoAnswerPush extends Packet {
    public static final String CMD = "P_AA";

    public List<AutoAnswerData> data;

    public TrackerAutoAnswerPush() {
        super(CMD);
    }

    public TrackerAutoAnswerPush(String auto_time, String auto_switch, String imei, List<FamilyNumber> numbers) {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        try {
            mResponse = args[offset++];
            TrackerAutoAnswerPush autoAnswerPush;
            // status is set before parsing, so malformed JSON still broadcasts 0. Only a missing
            // argument, which throws first, skips this step.
            status = "0";
            Gson gson = new Gson();
            mResponse = "{\"data\":" + mResponse + "}";
            autoAnswerPush = gson.fromJson(mResponse, TrackerAutoAnswerPush.class);
            if (autoAnswerPush != null && autoAnswerPush.data != null && autoAnswerPush.data.size() > 0) {
                // auto_type is turned into its decimal string and stored next to auto_time, so
                // type 1 is stored as "1".
                for (AutoAnswerData data : autoAnswerPush.data) {
                    //判断 是否需要添加。
                    if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(data.imei, "autoAnswer")) {
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(data.imei, "autoAnswer"
                                , String.valueOf(data.auto_type), data.auto_time);
                    } else {
                        LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(data.imei, "autoAnswer"
                                , String.valueOf(data.auto_type), data.auto_time));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing argument, is only logged. Entries already applied
            // before the failure stay applied.
            Log.e("P_AA", "exception");

        }

    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.autoanswerpush", sm.sContext, status, "");
        return super.respond(sm);
    }
}
