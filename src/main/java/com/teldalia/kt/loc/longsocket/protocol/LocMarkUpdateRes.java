/*
 * Decodes the server's reply to a location-mark update and rebroadcasts its status and message
 * inside the app. decodeArgs takes status, then jsonID, then a message field that is present only
 * for a non-zero status. respond chooses the broadcast action from jsonID and then defers to
 * Packet.respond. Exceptions while reading arguments are logged, not rethrown.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
* 地理围栏设置修改返回*/
public class LocMarkUpdateRes extends Packet
{
    public static final String CMD = "R_U_LOC_MARK";

    private String     msg;

    private JSONResponseData para;

    private String jsonID;
    
 public LocMarkUpdateRes()
    {
        super(0x2346, CMD);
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
            status = args[pos++];
        	jsonID=args[pos++];
            // With status "0" no message follows jsonID, so msg is empty; otherwise the third
            // field is the message, e.g. ["3","9057","busy"] gives msg "busy".
            if (status.equals("0")) {
                msg = "";
            } else {
                msg = args[pos++];
            }
        } catch (Exception e1) {
            Log.e("SocketManager", e1.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager)
    {
        // 此处向自己的应用发送广播
    	 if(jsonID != null && Integer.parseInt(jsonID) == 9030){
    		 // jsonID 9030 maps to locmarkupdate and 9057 to localertupdate; with any other id no
    		 // broadcast is sent.
    		 SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.locmarkupdate", SocketManager.sContext, status, msg);
          }else if (jsonID != null && Integer.parseInt(jsonID) == 9057) {
       	   SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.localertupdate", SocketManager.sContext, status, msg);
 		}
        return super.respond(manager);
    }

}
