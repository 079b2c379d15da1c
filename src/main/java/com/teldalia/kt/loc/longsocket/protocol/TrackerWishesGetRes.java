/*
 * Handles the reply to a wishes query. On status "0", a non-empty list is stored in the SDK under
 * the first entry's IMEI and then sorted by datetime. The newest entry's time is saved as that
 * IMEI's last update time, and a non-empty imageServerUrl replaces Utils.URL_PIC_DOWNLOAD. On any
 * other status the field is kept as msg. respond broadcasts status and msg, and msg is null on
 * success.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.WishesData;
import com.teldalia.kt.loc.data.response.TrackerWishesResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

public class TrackerWishesGetRes extends Packet
{
    public static final String CMD = "R_Q_WISHES";
    public String msg;

    public TrackerWishesGetRes()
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
                msg = null;
                String json = arr[++i];
                TrackerWishesResponseData para = new Gson().fromJson(json, TrackerWishesResponseData.class);
                if (para != null && para.list != null && para.list.size() > 0)
                {
                    // The key is taken from the first entry as received, before sorting, and the
                    // whole list is filed under that single IMEI.
                    String imei = para.list.get(0).imei;
                    LoveSdk.getLoveSdk().x.put(imei, para.list);
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // oldest first, so the last entry is the newest
                    Collections.sort(para.list, new Comparator<WishesData>()
                    {
                        @Override
                        public int compare(WishesData lhs, WishesData rhs)
                        {
                            try
                            {
                                // Example: if lhs is one second later than rhs, diff is 1000 and
                                // the result is 1. An unparsable datetime prints a stack trace and
                                // compares as equal.
                                long diff = sdf.parse(lhs.datetime).getTime() - sdf.parse(rhs.datetime).getTime();
                                if (diff > 0)
                                    return 1;
                                if (diff < 0)
                                    return -1;
                            } catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });

                    if (!TextUtils.isEmpty(para.imageServerUrl))
                    {
                        Utils.URL_PIC_DOWNLOAD = para.imageServerUrl;
                    }
                    // After the ascending sort the last element holds the latest datetime, and its
                    // millisecond value is saved. If parsing fails here, the outer catch logs it
                    // after the list and the URL have already been updated.
                    Utils.setSharedPreferencesAll(SocketManager.sContext, sdf.parse(para.list.get(para.list.size() - 1).datetime).getTime(), "key_wishes_updatetime" + imei, 0);
                }
            } else
            {
                // For a non-zero status, the field after the skipped one is kept as the error
                // message.
                msg = arr[++i];
            }
        } catch (Exception e)
        {
            Log.e("SocketManager", e.toString());
        }

    }

    @Override
    public Packet respond(SocketManager sm)
    {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.trackerwishes", SocketManager.sContext, this.status, this.msg);
        return super.respond(sm);
    }
}
