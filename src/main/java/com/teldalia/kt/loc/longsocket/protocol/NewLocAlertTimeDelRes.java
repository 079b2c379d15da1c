/*
 * Decodes the reply to a request that deletes location-alert times, then broadcasts its status and
 * error text. respond sends the values that decodeArgs stored in status and errorMsg, so
 * decodeArgs must run first.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

public class NewLocAlertTimeDelRes extends Packet {
	public static final String CMD="R_D_LOCATION_TIMES";
	
	private String errorMsg;
	
	 public NewLocAlertTimeDelRes(){
		super(9075,CMD);   	
	}
	
	 @Override
	protected Packet dup() { 	
		return this; 
	 }   	

		@Override
	protected void decodeArgs(String[] args, int idx, int size)
		{
			
			super.decodeArgs(args, idx, size);
			
			try {
				
				// When status is "0", errorMsg is empty. A failing status reads its text from idx
				// + 2. A short args array or a null status is caught and logged, so errorMsg is
				// never assigned.
				status = args[idx++];
				if(status.equals("0")){
					errorMsg = "";
				}else{
					// the message follows one skipped field
					idx++;
					errorMsg = args[idx++];
				}
				
			}catch (Exception e) {
				Log.e("SocketManager", e.toString());
			}
			
		}

 @Override
public Packet respond(SocketManager sock) {
	SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.newlocalerttimedeleted",SocketManager.sContext,status, errorMsg);
	return super.respond(sock); 
}    
}
