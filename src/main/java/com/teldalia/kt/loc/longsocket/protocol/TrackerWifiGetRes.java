/*
 * Decodes the reply to a tracker Wi-Fi query. status is read, the next field is skipped, and the
 * one after becomes msg. On status "0" the payload is wrapped as {"data": ...} for the receiver to
 * parse; otherwise it is passed on unchanged. respond broadcasts status and msg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.response.TrackerWifiResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.List;

public class TrackerWifiGetRes extends Packet
{
    public static final String CMD = "R_G_TRACKER_WIFI";
    public TrackerWifiResponseData para;

    public String msg;
    public List<WiFiData> data;

    public TrackerWifiGetRes()
    {
        super(9037, CMD);
    }

    @Override
    protected Packet dup()
    {
        return this;
    }

    @Override
    protected void decodeArgs(String[] arr, int j, int len)
    {
        super.decodeArgs(arr, j, len);
        int i = j;
        try
        {
            status = arr[i++];
            // the payload follows one skipped field after status
            if (status.equals("0"))
            {
                // The pre-increment does the skip. Example: with status at index 4, the payload is
                // read from index 6. A missing field leaves msg null through the catch.
                msg = "{" + "\"data\"" + ":" + arr[++i] + "}";
            } else
            {
                msg =  arr[++i];
            }
        } catch (Exception e)
        {
            Log.e("SocketManager", e.toString());
        }

    }

    @Override
    public Packet respond(SocketManager sm)
    {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.trackerwifiget", SocketManager.sContext, this.status, this.msg);
        return super.respond(sm);
    }

}
