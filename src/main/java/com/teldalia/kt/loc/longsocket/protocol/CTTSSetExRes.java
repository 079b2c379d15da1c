/*
 * Decodes the R_MS_CTTS_EX reply into a status and a message. respond then broadcasts both under
 * the new-family-number-set action before handing off to the base class.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class CTTSSetExRes extends Packet {
	public static final String CMD = "R_MS_CTTS_EX";
	private String msg;

	public CTTSSetExRes() {
		super(CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}
	
	@Override
	public void decodeArgs(String[] parts, int startOffset, int bodyOffset) {
		super.decodeArgs(parts, startOffset, bodyOffset);
		try {
			// After status, startOffset ends two past it. For status "0" the message is read from
			// startOffset+3, and only when that index exists. For any other status it is read from
			// startOffset+2. An index past the end leaves msg null.
			this.status = parts[startOffset++];
			startOffset++;
			if (this.status.equals("0")) {
				if(parts.length>++startOffset){
					msg = parts[startOffset];
				}
			}else{
				msg = parts[startOffset];
			}
		} catch (Exception e) {
		}
		if (this.status.equals("0")) {
		}
	}

	@Override
	public Packet respond(SocketManager mgr) {
		SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.newfamilynumberset",
				SocketManager.sContext, status, msg);
		return super.respond(mgr);
	}
}
