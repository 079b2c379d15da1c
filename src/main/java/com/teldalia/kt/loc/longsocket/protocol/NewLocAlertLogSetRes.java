/*
 * Decodes the R_C_PUSH_MESSAGE_HIS reply and broadcasts its status and error text on
 * newlocalertlogset. decodeArgs reads status, and only for a non-zero status skips one field and
 * reads the error text that follows. Read failures are logged.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

public class NewLocAlertLogSetRes extends Packet
{
    public static final String CMD = "R_C_PUSH_MESSAGE_HIS";

   private String     errorMsg;

    

 public NewLocAlertLogSetRes()
    {
        super(0x2374, CMD);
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
        	
        	// Status "0" needs no further fields; for other statuses the second field is skipped
        	// and the third is the error, e.g. ["2","x","fail"] gives errorMsg "fail".
        	if(status.equals("0"))
        	{
        		errorMsg="";
        	}else 
        	{
        		// skip the data field
        		pos++;
    			
        		errorMsg=args[pos++];
        		
        	}
        	
          
        } catch (Exception e1) {
            // After a logged failure errorMsg keeps its earlier value, which is null on a fresh
            // instance, and that value is what respond broadcasts.
            Log.e("SocketManager", e1.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager)
    {
        // 此处向自己的应用发送广播
    	
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.newlocalertlogset", SocketManager.sContext, status, errorMsg);
        return super.respond(manager);
    }

}
