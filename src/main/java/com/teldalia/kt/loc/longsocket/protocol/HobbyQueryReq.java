package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * QUERY_X2_GOOD_HABIT request; the server answers R_QUERY_X2_GOOD_HABIT.
 */
public class HobbyQueryReq extends Packet {
	public static final String CMD = "QUERY_X2_GOOD_HABIT";
	private String imei;

	public HobbyQueryReq() {
		super(CMD);
	}

	public HobbyQueryReq(String imei) {
		super(CMD);
		this.imei = imei;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
