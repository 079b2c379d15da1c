/*
 * Handles a charge or data-flow query result pushed by the server. decodeArgs wraps the raw JSON
 * field so Gson can fill this class's data field. It then looks up the wearer by IMEI and hands a
 * rebuilt TrackerTariffDataResponseData, together with the wearer id, to the SDK. Finally it
 * writes "0&0" to shared preferences under "KEY_TARIFF_S" followed by the value the SDK returns
 * for the IMEI. respond then either posts a notification or sends a broadcast, depending on
 * whether the charge query screen is on top.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.response.TrackerTariffDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class TrackerTariffPushRes extends Packet
{
    public static final String CMD = "P_TARIFFS";
    private String jsonData;

    private TrackerTariffDataResponseData data;

    public TrackerTariffPushRes()
    {
        super(9060, CMD);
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

        // This read is outside the try, so a missing field throws out of decodeArgs instead of
        // being logged. Example: {"imei":"1","selType":0} becomes
        // {"data":{"imei":"1","selType":0}}, which Gson maps onto this class, so .data holds the
        // parsed record.
        jsonData = cs[i++];
        jsonData = "{\"data\":" + jsonData + "}";

        Gson gson = new Gson();
        try
        {
            data = gson.fromJson(jsonData, TrackerTariffPushRes.class).data;

            // data is assigned before this lookup. If the IMEI has no wearer or a later step
            // throws, the catch logs the error, but respond can still notify from data.
            String wearerId = LoveSdk.getLoveSdk().getWearerByImei(data.imei).getWearerId();
            TrackerTariffDataResponseData tariffdata = new TrackerTariffDataResponseData(data.imei, data.selType, data.result, data.currentTime, data.cwtSerialCode);
            LoveSdk.getLoveSdk().a(wearerId,tariffdata);
            Utils.setSharedPreferencesAll(SocketManager.sContext, "0&0", "KEY_TARIFF_S" + LoveSdk.getLoveSdk().i(data.imei), 0);

        }
        catch (Exception e)
        {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager sm)
    {
        // When the charge query screen is not on top, a notification is posted for a parsed
        // result. selType 0 picks the charge text and any other value picks the flow text.
        // Otherwise a broadcast lets the open screen refresh.
        if (!ActivityTaskUtil.isTopActivity(SocketManager.sContext,"com.teldalia.kt.loc.activity.QueryChargeActivity"))
        {
            String msg = SocketManager.sContext.getString(R.string.setting_queryf_charge_notify);
            if (data != null)
            {
                if (Integer.valueOf(data.selType) == 0)
                {
                    msg = SocketManager.sContext.getString(R.string.setting_queryf_charge_notify);
                } else
                {
                    msg = SocketManager.sContext.getString(R.string.setting_queryf_flow_notify);
                }
                NotifiMessage.notifyTariffResult(SocketManager.sContext, data.imei, msg);
            }
        } else
        {
            SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.trackertariffpush", SocketManager.sContext, this.status, "");
        }

        return super.respond(sm);
    }
}
