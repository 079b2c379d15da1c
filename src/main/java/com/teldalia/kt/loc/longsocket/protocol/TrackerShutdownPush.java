/*
 * Decodes a tracker shutdown push whose IMEI, cause code and message sit in consecutive fields
 * starting at offset i. respond shows the message as a broadcast when
 * LoveAroundService.isActivityPager is set, and otherwise as a system notification. When msg is
 * empty or missing, nothing is shown.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.List;

public class TrackerShutdownPush extends Packet
{
    public List<LocAlertLogData> data;
    public static final String CMD = "P_TSTP";

    private String imei;//设备imei号
    private String causeIndex;//关机原因代码
    private String msg; //关机提示语

    public TrackerShutdownPush()
    {
        super(9077, CMD);
    }

    public TrackerShutdownPush(String serverId, String cmd, int deviceId, String imei)
    {
        super(9077, CMD);
    }

    @Override
    protected Packet dup()
    {
        return this;
    }

    @Override
    protected void decodeArgs(String cs[], int i, int len)
    {
        super.decodeArgs(cs, i, len);
        try
        {
            // Fields are read in order. If the array ends early, the catch logs the error and the
            // later fields stay null, so an absent message suppresses any output in respond.
            this.imei = cs[i++];
            this.causeIndex = cs[i++];
            this.msg = cs[i++];
        }
        catch (Exception e)
        {
            Log.i(CMD,CMD);
        }
    }

    @Override
    public Packet respond(SocketManager sm)
    {

        if (!TextUtils.isEmpty(msg))
        {
            // The broadcast passes msg before imei, while the notification call takes imei first.
            if(LoveAroundService.isActivityPager)
                SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.trackershutdownpush", SocketManager.sContext, this.msg, imei);
            else
                NotifiMessage.notifyTrackerShutdown(SocketManager.sContext, imei, msg);
        }

        return super.respond(sm);
    }
}
