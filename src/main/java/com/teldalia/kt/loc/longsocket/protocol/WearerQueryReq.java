package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_WEARER request with an empty JSON body; the server answers R_Q_WEARER.
 */
public class WearerQueryReq extends Packet {
	public static final String CMD = "Q_WEARER";

	public WearerQueryReq() {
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
