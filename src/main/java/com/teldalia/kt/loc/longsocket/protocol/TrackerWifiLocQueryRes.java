/*
 * Parses the Wi-Fi location query reply as one JSON string instead of split fields. Gson maps the
 * string onto this class, and its para object supplies the status, the message and the list of
 * Wi-Fi locations. That list replaces trackerData.mWifiLocations, and respond broadcasts the
 * status and message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerWifiResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class TrackerWifiLocQueryRes extends Packet
{
    public static final String CMD = "R_Q_WIFI_LOCATION";
    public TrackerWifiResponseData para;

    public String msg;

    public TrackerWifiLocQueryRes()
    {
        super(9050, CMD);
    }

    @Override
    protected Packet dup()
    {
        return this;
    }

    @Override
    protected void decodeArgs(String jsonData)
    {
        Gson gson = new Gson();
        try
        {
            TrackerWifiLocQueryRes reponse = gson.fromJson(jsonData, TrackerWifiLocQueryRes.class);
            status = reponse.para.status;
            msg = reponse.para.msg;

            // If para is absent or parsing fails, the exception is discarded, and status, msg and
            // the cached locations keep their earlier values.
            LoveSdk.getLoveSdk().trackerData.mWifiLocations = reponse.para.wifiLocs;
        } catch (Exception e)
        {
        }
    }

    @Override
    public Packet respond(SocketManager sm)
    {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.wifilocationquery", SocketManager.sContext, this.status, this.msg);
        return super.respond(sm);
    }

}
