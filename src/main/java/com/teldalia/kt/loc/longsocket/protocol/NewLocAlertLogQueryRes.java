/*
 * Decodes the reply to an alert-history query. The fields are status, a second status value that
 * is read and not kept, and a JSON array of LocAlertLogData. Each entry's tldTime is copied from
 * occurrenceTime, the list is stored in N under the first entry's imei, and J runs for that imei.
 * respond then removes delayed request "10001" and broadcasts status and msg on
 * newlocalertlogquery.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class NewLocAlertLogQueryRes extends Packet
{
    public static final String CMD = "R_Q_ALERT_PUSH_HIS";

   private String     msg;
   private String jsonData;
	public List<LocAlertLogData> data;
   public List<NewLocalertData> locationInfos;
   public List<NewLocalertTimeData> locationTimes;
	public String imei;

    

 public NewLocAlertLogQueryRes()
    {
        super(0x237A, CMD);
    }

    @Override
    protected Packet dup()
    {
        return this;
    }

    @Override
    protected void decodeArgs(String[] args, int pos, int len)
    {
        int index=0;
        super.decodeArgs(args, pos, len);
        // These three reads are outside the try, so a reply with fewer than three fields makes
        // decodeArgs throw instead of logging.
        status = args[pos++];
       String status2 = args[pos++];
        	jsonData=args[pos++];
        	// The array is wrapped as {"data":[...]} so Gson can fill this class's data field.
        	jsonData = "{\"data\":" + jsonData + "}";
        	Gson gson=new Gson();
        try {
        NewLocAlertLogQueryRes res = gson.fromJson(jsonData, NewLocAlertLogQueryRes.class);
        data=res.data;
        if(data!= null && data.size()>0)
        {
				 for(;index<data.size();index++)
				 {
					 for(LocAlertLogData data1 : data)
				 {
					 // Setting tldTime from occurrenceTime gives history entries the same time
					 // field that pushed entries carry.
					 data1.tldTime=data1.occurrenceTime;
				 }
				 }
				 // The whole list is filed under data.get(0).imei, so entries for any other imei
				 // in the same reply are stored there too.
				 LoveSdk.getLoveSdk().N.put(data.get(0).imei, data);
				LoveSdk.getLoveSdk().J(data.get(0).imei);
        }
        } catch (Exception e1) {
            Log.e("SocketManager", e1.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager)
    {
        // 此处向自己的应用发送广播
    	manager.removeDelayQ("10001");
    	//回来清理请求id
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.newlocalertlogquery", SocketManager.sContext, status, msg);
        return super.respond(manager);
    }

}
