/*
 * Applies a time-mode push to the locally cached wearer settings. The payload is a JSON array, and
 * Gson maps each item onto this same class so that item's imei and hourTime24 can be read. Each
 * usable item either updates the existing "timeMode" entry in trackerData or adds a new
 * WearerPara. status becomes "0" only after the whole list has been processed, and respond
 * broadcasts it.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 时间制式推送<br/>
 */
public class TrackerTimeModePush extends Packet
{
    public static final String CMD = "P_TM";
    public String imei;
    public int hourTime24;

    public TrackerTimeModePush()
    {
        super(CMD);
    }

    public TrackerTimeModePush(String serverId, String imei, String timeMode, List<FamilyNumber> fmyNos)
    {
        super(CMD);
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
            // mResponse is not declared here, so it comes from Packet. The raw field is kept in it
            // before parsing.
            mResponse = cs[i++];
            List<TrackerTimeModePush> list = new Gson().fromJson(mResponse, new TypeToken<List<TrackerTimeModePush>>()
            {
            }.getType());

            for (TrackerTimeModePush mWearerData : list)
            {
                // Null items, such as a JSON null inside the array, and items without an imei are
                // skipped rather than stored. Example: [{"imei":"123","hourTime24":1}] stores "1"
                // as the timeMode of 123.
                if (mWearerData == null)
                {
                    continue;
                }
                if (TextUtils.isEmpty(mWearerData.imei))
                    continue;

                if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(mWearerData.imei, "timeMode"))
                {
                    LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(mWearerData.imei, "timeMode", String.valueOf(mWearerData.hourTime24), -1);
                } else
                {
                    LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(mWearerData.imei, "timeMode", String.valueOf(mWearerData.hourTime24), -1));
                }
            }
            // If parsing or any update throws, status keeps its earlier value, and items already
            // applied before the failure remain applied.
            status = "0";
        } catch (Exception e)
        {
            Log.e(CMD,"exception");
        }
    }

    @Override
    public Packet respond(SocketManager sm)
    {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.timemodepush", SocketManager.sContext, status, "");
        return super.respond(sm);
    }
}
