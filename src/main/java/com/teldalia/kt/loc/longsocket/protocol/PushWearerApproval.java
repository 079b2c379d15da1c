/*
 * Handles a pushed request to approve a wearer binding. decodeArgs parses the JSON payload into a
 * second PushWearerApproval instance held in mData. respond then broadcasts a reminder if
 * LoveAroundService.isActivityPager is set, and posts a notification otherwise.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class PushWearerApproval extends Packet {
    public static final String CMD = "P_WEARER_APPROVAL";
    public int nType;
    public String imei;
    public String content;
    public DataBean data;
    private String dataStr;
    private PushWearerApproval mData;

    public PushWearerApproval() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int size) {
        super.decodeArgs(args, idx, size);
        // mData is reset before parsing, so a failed parse leaves null rather than the previous
        // push's data.
        mData = null;
        // The payload always comes from args[2], whatever idx is. Gson fills mData's fields from
        // the matching JSON keys.
        dataStr = args[2];
        Gson gson = new Gson();

        try {
            mData = gson.fromJson(dataStr, PushWearerApproval.class);
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager sock) {

        // mData and its data are checked first, since decodeArgs may have failed to parse them.
        if (mData == null) {
            return super.respond(sock);
        }
        if (LoveAroundService.isActivityPager) {//跳窗
            if (mData.data != null) {
                // wearerId is a long, so appending "" turns a value such as 1001 into "1001" for
                // the broadcast.
                SendBroadcasts.sendBindWearRemind(SocketManager.sContext, mData.data.memberId, mData.content, mData.data.wearerId + "");
            }
        } else {
            NotifiMessage.notifyNewBindApply(SocketManager.sContext, mData.imei, mData.content);
        }

        return super.respond(sock);
    }

    /**
     * Holds the member and wearer IDs found under the payload's "data" key.
     */
    public static class DataBean {
        public long memberId;
        public long wearerId;
    }


}
