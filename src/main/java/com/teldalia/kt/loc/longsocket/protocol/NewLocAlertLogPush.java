/*
 * Handles a pushed alert log. decodeArgs parses the JSON array argument into LocAlertLogData,
 * builds a display message from the first entry's content and time, and may append that entry to
 * the list cached for its imei. respond then broadcasts the message, and when it is non-empty
 * either broadcasts it to an open page or raises a notification. Gson fills an instance of this
 * same class, so the wrapper key must match the data field name.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NewLocAlertLogPush extends Packet
{
    public static final String CMD = "P_HS";
    public List<LocAlertLogData> data;
	private String jsonData;
	private String imei;
	private String msg;
    
    public NewLocAlertLogPush()
    {
        super(0x2376, CMD);
    }
    public NewLocAlertLogPush(String from, String to, int type, String body)
    {
        super(0x2376, CMD);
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
        try {
        	Gson gson=new Gson();
        	 jsonData = args[pos++];
        	 // Wrapping the raw array as {"data":[...]} lets Gson fill this class's data list,
        	 // e.g. [{...}] becomes {"data":[{...}]}.
        	 jsonData = "{\"data\":" + jsonData + "}";
        	 NewLocAlertLogPush push = gson.fromJson(jsonData, NewLocAlertLogPush.class);
        	 data=push.data;
        	 if(push!=null && data!= null && data.size()>0){
        	 imei=data.get(0).imei ;
        	
        	 msg=data.get(0).content;
         	// A tldTime that already contains ':' is used as it is; otherwise characters 8–11 are
         	// read as hour and minute, so "12345678093000" gives content plus "  09:30".
         	msg+=("  "+((data.get(0).tldTime.contains(":"))? data.get(0).tldTime :(data.get(0).tldTime.substring(8, 10)+":"+data.get(0).tldTime.substring(10, 12) ) ));
        	 List<LocAlertLogData> temp=new ArrayList<>();
        	 temp.clear();
        			// When H(imei) returns a non-empty list, that list is reused. If any entry has
        			// the same alertMsgCode and alertMsgSubcode as the new one, decoding returns
        			// early without adding it, but imei and msg are already set, so respond still
        			// broadcasts.
        			List<LocAlertLogData> cached=LoveSdk.getLoveSdk().H(imei);
        			if(cached!=null && cached.size()>0)
        			{
        				temp=cached;
        				boolean sames=false;
        				for(LocAlertLogData l : temp)
        				{
        				if(l.alertMsgCode==data.get(0).alertMsgCode &&
        						l.alertMsgSubcode==data.get(0).alertMsgSubcode)
        				{
        					sames=true;
        					break;
        				}
        				}
        				// an alert of the same kind is already stored
        				if(sames)
        				{
        					return ;
        				}
        				
        			}
        	// Only the first pushed entry is appended, as a new LocAlertLogData built from its
        	// fields. When the cache was non-empty, this appends to that same list object.
        	temp.add( new LocAlertLogData(imei,data.get(0).tldTime,data.get(0).content,
        			data.get(0).alertMsgCode,
        			data.get(0).alertMsgSubcode));
        	// The list is put into N under imei only when FunUtils.isAlarmByServer(imei) is false.
        	if(!FunUtils.isAlarmByServer(imei))
        	LoveSdk.getLoveSdk().N.put(imei, temp);
        	 }
        } catch (Exception e1) {
            // Any failure here is logged with the command name only, for example a tldTime without
            // ':' that is shorter than 12 characters.
            Log.i(CMD, CMD);
        }
    }

   
    @Override
    public Packet respond(SocketManager manager)
    {
        // This localertupdateloc broadcast goes out on every push, even when msg is null because
        // no entries were decoded.
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.localertupdateloc",
                SocketManager.sContext, msg,"",imei);
        // A non-empty msg goes to an open page by broadcast when LoveAroundService.isActivityPager
        // is set; otherwise it becomes a notification.
        if(!TextUtils.isEmpty(msg)){
 	  if(LoveAroundService.isActivityPager)
 	  {
 		SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.newlocalertlogpush",
                 SocketManager.sContext, msg,"",imei);  
 	  }else
 	  {
 		 NotifiMessage.notifyNewLocAlert(SocketManager.sContext, "", msg);
 	  }
        }
        return super.respond(manager); 
    }

}
