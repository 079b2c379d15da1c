/*
 * Decodes the reply to a theme query as a status, one skipped field and an optional message, then
 * broadcasts the status and message to the app.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class TrackerThemeGetRes extends Packet
{

	public static final String CMD = "R_M_QUERY_THEME";
	private String msg;

	public TrackerThemeGetRes()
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
		
		// When the message field is absent, msg becomes an empty string rather than null before it
		// is broadcast.
		if (cs.length > i)
			msg = cs[i++];
		else
			msg = "";
	}

	@Override
	public Packet respond(SocketManager sm)
	{
		SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.themeget", SocketManager.sContext, status, msg);
		return super.respond(sm);
	}

}
