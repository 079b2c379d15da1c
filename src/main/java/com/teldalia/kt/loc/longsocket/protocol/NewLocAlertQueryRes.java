/*
 * Decodes R_Q_LOCATION_DATA replies: status, a jsonID, then a JSON array of
 * NewLocAlertResponseData with one entry per imei. For each entry, its locationInfos and
 * locationTimes go into L and M under that imei, and its alertLogs go into N unless
 * FunUtils.isAlarmByServer holds. O takes the entry's pushNewHomeSchool, and J runs for the imei.
 * respond removes delayed request "10001" and broadcasts newlocalertquery with status and msg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.response.NewLocAlertResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class NewLocAlertQueryRes extends Packet
{
    public static final String CMD = "R_Q_LOCATION_DATA";

   private String     msg;
   private String jsonData;
	public List<NewLocAlertResponseData> data;
   public List<NewLocalertData> locationInfos;
   public List<NewLocalertTimeData> locationTimes;
	public String imei;
private String jsonID;

    

 public NewLocAlertQueryRes()
    {
        super(0x236F, CMD);
    }

    @Override
    protected Packet dup()
    {
        return this;
    }

    @Override
    protected void decodeArgs(String[] args, int pos, int len)
    {
        super.decodeArgs(args, pos, len);
        // The three positional reads precede the try, so a short argument array throws out of
        // decodeArgs.
        status = args[pos++];
        	jsonID=args[pos++];
        	jsonData=args[pos++];
        	// Wrapping the array under "data" lets Gson populate this class's data list.
        	jsonData = "{\"data\":" + jsonData + "}";
        	Gson gson=new Gson();
        try {
        NewLocAlertQueryRes res = gson.fromJson(jsonData, NewLocAlertQueryRes.class);
        data=res.data;
        if(data!= null && data.size()>0){
				 for(int y= 0;y<data.size();y++)
				 {
				 LoveSdk.getLoveSdk().L.put(data.get(y).imei, data.get(y).locationInfos);
				LoveSdk.getLoveSdk().M.put(data.get(y).imei, data.get(y).locationTimes);
				
				if (!FunUtils.isAlarmByServer(data.get(y).imei))
				LoveSdk.getLoveSdk().N.put(data.get(y).imei, data.get(y).alertLogs);
				
				// O is overwritten on every pass, so after the loop it holds the last entry's
				// value; with two devices it keeps the second one's pushNewHomeSchool.
				LoveSdk.getLoveSdk().O=data.get(y).pushNewHomeSchool;
				
				// J is called once per entry, after that entry's lists have been stored.
				LoveSdk.getLoveSdk().J(data.get(y).imei);
            }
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
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.newlocalertquery", SocketManager.sContext, status, msg);
        return super.respond(manager);
    }

}
