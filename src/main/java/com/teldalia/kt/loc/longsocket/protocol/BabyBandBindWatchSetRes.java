/*
 * Handles the bind-device reply. decodeArgs reads status and, on "0", parses args[3] as JSON. For
 * an admin bind it completes the Wearer staged in wearerMap under "adminInfo", adds it to the
 * SDK's wearer list and records its function set and product id. It then queues fetches of tracker
 * info, location and the first alert area, and sets a success message. respond picks the broadcast
 * from the isBusy and admin values that decodeArgs left behind.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 绑定设备返回
 */
public class BabyBandBindWatchSetRes extends Packet {

    public static final String CMD = "R_C_DEVICE";

    private String msg;
    /**
     * Copied from the parsed isAdmin; 1 sends the reply to "weareradd", anything else to
     * "applyresult".
     */
    private int admin;
    private String jsonStr;
    private boolean isBusy = false;

    /**
     * Public so that Gson fills them on the temporary instance parsed from args[3]; decodeArgs
     * reads them from that copy, not from this object.
     */
    public int isAdmin;
    public String wearerId;
    public String productId;

    public BabyBandBindWatchSetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager socketManager) {

        // isBusy is set for any status other than "0", and those replies always go to "weareradd".
        // It is cleared here once the broadcast has gone out.
        if (isBusy) {
            SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.weareradd", SocketManager.sContext, status, msg);
            isBusy = false;
        } else {
            if (admin == 1) {
                SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.weareradd", SocketManager.sContext, status, msg);
            } else {
                SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.applyresult", SocketManager.sContext, status, msg);

            }

        }

        return super.respond(socketManager);
    }

    @Override
    protected void decodeArgs(String[] args, int pos, int len) {

        super.decodeArgs(args, pos, len);

        int p = pos;

        try {
            // Only status is read relative to pos. The JSON and the message come from fixed index
            // 3, and a non-admin status from index 1.
            status = args[p++];
            //非忙碌
            if (status.equals("0")) {
                isBusy = false;

                jsonStr = args[3];
                Gson gson = new Gson();
                BabyBandBindWatchSetRes back = gson.fromJson(jsonStr, BabyBandBindWatchSetRes.class);
                admin = back.isAdmin;
                if (back.isAdmin == 1) {
                    // Needs an "adminInfo" entry placed in wearerMap before this reply arrives. If
                    // it is missing, the exception lands in the catch and the steps below are
                    // skipped, leaving msg unset.
                    Wearer rInfo = LoveSdk.getLoveSdk().wearerMap.get("adminInfo");
                    rInfo.id = back.wearerId;

                    // A TrackerData wrapping a fresh one-element list is created when no wearer
                    // list exists yet.
                    if (LoveSdk.getLoveSdk().getWearers() != null) {
                        LoveSdk.getLoveSdk().getWearers().add(rInfo);
                    } else {
                        CopyOnWriteArrayList<Wearer> list = new CopyOnWriteArrayList<>();
                        list.add(rInfo);
                        LoveSdk.getLoveSdk().trackerData = new TrackerData(list);
                    }
                    // The feature map is looked up by the lower-cased product id and stored under
                    // the new device's imei.
                    LoveSdk.getLoveSdk().functionMap.put(rInfo.imei, Utils.mFunMap.get(back.productId.toLowerCase()));
                    LoveSdk.getLoveSdk().productIdMap.put(rInfo.imei,back.productId);
                    SocketManager.addTrackerInfoGetPkg(rInfo.imei);
                    SocketManager.addTrackerLDGetPkg(rInfo.imei);

                    // Only the first alert area is queued for fetching.
                    if (null != rInfo.areas && rInfo.areas.size() > 0) {
                        SocketManager.addAlertAreaGetPkg(rInfo.areas.get(0).id);
                    }

                    msg = SocketManager.sContext.getResources().getString(R.string.add_childsuccess);

                    LoveSdk.getLoveSdk().updateWearers();
                } else {
                    // For a non-admin reply the message text is args[3], and status is replaced
                    // with args[1].
                    msg = args[3];
                    status = args[1];
                }
                //忙碌
            } else {

                isBusy = true;
                msg = args[3];
            }
        } catch (Exception e) {


        }

    }
}
