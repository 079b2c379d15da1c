/*
 * Decodes the reply to a theme change as a status, one skipped field and an optional message, and
 * passes both on in a broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class TrackerThemeSetRes extends Packet
{
	public static final String CMD = "R_M_SET_THEME";
	private String msg;

	public TrackerThemeSetRes()
	{
		super(CMD);
	}

	@Override
	protected Packet dup()
	{
		return this;
	}

	@Override
	protected void decodeArgs(String[] cs, int i, int len)
	{
		super.decodeArgs(cs, i, len);
		status = cs[i++];
		// skip the field after status
		i++;
		
		// A reply that ends after the skipped field gives an empty msg instead of null.
		if (cs.length > i)
			msg = cs[i++];
		else
			msg = "";
	}

	@Override
	public Packet respond(SocketManager sm)
	{
		SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.themeset", SocketManager.sContext, status, msg);
		return super.respond(sm);
	}

}
