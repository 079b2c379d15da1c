/*
 * Handles the reply to a tracker settings query. decodeArgs parses the JSON payload, stores its
 * "r" value under its "imei" in the SDK's smsReceiveSwitches map, and then rejoins every field
 * with "&" into msg. respond broadcasts status and msg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import org.json.JSONObject;

public class TrackerSetQueryRes extends Packet
{

	public static final String CMD = "R_M_Q_TSET";
	private String msg;

	public TrackerSetQueryRes()
	{
		super(CMD);
	}

	@Override
	protected Packet dup()
	{
		return this;
	}

	@Override
	public void decodeArgs(String[] cs, int i, int len)
	{
		super.decodeArgs(cs, i, len);
		// status and payload are read from fixed positions
		status = cs[1];
		try
		{
			// Index 3 is used whatever the start offset i is. If the array is too short, msg stays
			// unset. If the JSON is bad or lacks "imei" or "r", msg keeps the raw field and the
			// map is not updated.
			msg = cs[3];
			JSONObject object = new JSONObject(msg);
			String imei = object.getString("imei");

			LoveSdk.getLoveSdk().smsReceiveSwitches.put(imei, object.getInt("r"));
			if (!TextUtils.isEmpty(msg))
			{
				StringBuffer str = new StringBuffer();
				// Example: the fields ["a","0","b","{..}"] become "a&0&b&{..}", with no separator
				// after the last one.
				for (int k = 0; k < cs.length; k++)
				{
					if (k == cs.length - 1)
					{
						str.append(cs[k]);
					} else
					{
						str.append(cs[k]).append("&");
					}
				}
				msg = str.toString();
			}
		} catch (Exception e)
		{
			e.getCause();
		}
	}

	@Override
	public Packet respond(SocketManager sm)
	{
		SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.tsetquery", SocketManager.sContext, status, msg);
		return super.respond(sm);
	}

}
