/*
 * Decodes the server's reply to a location-mark set request and relays the outcome to the app by
 * broadcast. decodeArgs reads status, then jsonID, then an error message only when status is not
 * "0". respond picks the broadcast action from jsonID and passes status and msg along. A decoding
 * exception is only logged, and fields not yet read keep their previous values.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
* 地理围栏设置返回*/
public class LocMarkSetRes extends Packet
{
    public static final String CMD = "R_C_LOC_MARK";

    private String     msg;

    private String jsonID;

    private JSONResponseData para;

   

 public LocMarkSetRes()
    {
        super(0x2345, CMD);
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
            // Status "0" carries no message field, so msg becomes empty; any other status puts the
            // message after jsonID, e.g. ["1","9029","err"] gives msg "err".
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
        if(jsonID != null && Integer.parseInt(jsonID) == 9029){
        // jsonID 9029 sends the locmarkset action and 9055 sends localertset; a null or other id
        // sends nothing but still reaches the base respond.
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.locmarkset", SocketManager.sContext, status, msg);
        }else if (jsonID != null && Integer.parseInt(jsonID) == 9055) {
     	   SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.localertset", SocketManager.sContext, status, msg);
		}
        return super.respond(manager);
    }

}
