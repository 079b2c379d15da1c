/*
 * Handles a P_M_SMS push. decodeArgs parses a tariff record from the argument array, saves it
 * through LoveAroundDataBase.savePhoneBill and keeps it for respond. respond posts a notification
 * only when a record was decoded and the SMS-receive settings activity is not on top, then passes
 * status to SendBroadcasts.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.response.TrackerTariffDataResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class TrackerMSMSPush extends Packet {
    public static final String CMD = "P_M_SMS";

    /**
     * Stays null until parsing succeeds, and respond uses that to decide whether to notify.
     */
    private TrackerTariffDataResponseData data;

    public TrackerMSMSPush() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(final String[] data, int start, int len) {
        super.decodeArgs(data, start, len);
        Gson gson = new Gson();
        try {
            // The record is read from fixed index 2 of the whole array, not relative to start, so
            // start and len do not choose the element.
            int i = 2;

            this.data = gson.fromJson(data[i], new TypeToken<TrackerTariffDataResponseData>() {
            }.getType());

            //入DB
            LoveAroundDataBase.getInstance(SocketManager.sContext).savePhoneBill(this.data.imei, this.data.result, this.data.number, this.data.currentTime, "2", null);
        } catch (Exception e) {
            // If parsing throws, data stays null and nothing is saved. If only the save throws,
            // data is already set, so respond still notifies.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        // Holds the activity class name compared against the top of the task. When that activity
        // is in front, only the notification is dropped and the broadcast below still goes out.
        String version = "com.teldalia.kt.loc.activity.SettingSMSReceiveActivity";
        boolean isTopApp = ActivityTaskUtil.isTopActivity(SocketManager.sContext, version);
        //在前台的情况没有消息通知
        if (!isTopApp && data != null) {
            // The text is the same localized resource for every record; only the imei passed to
            // notifyMSMS varies.
            String content = SocketManager.sContext.getString(R.string.sms_receive_hint);
            NotifiMessage.notifyMSMS(SocketManager.sContext, data.imei, content);
        }

        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.msmspush", SocketManager.sContext,
                this.status, "");
        return super.respond(sm);
    }
}
