package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_TLL request with an empty JSON body; the server answers R_Q_TLL.
 */
public class TrackerGetAllReq extends Packet {
	public static final String CMD = "Q_TLL";

	public TrackerGetAllReq() {
		super(CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
