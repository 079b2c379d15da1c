package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * QUERY_X2_DURATION_LIST request; the server answers R_QUERY_X2_DURATION_LIST.
 */
public class X2UsageDataGetReq extends Packet {
	public static final String CMD = "QUERY_X2_DURATION_LIST";
	private String imei;

	public X2UsageDataGetReq() {
		super(CMD);
	}

	public X2UsageDataGetReq(String imei) {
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
		return String.format("&%s&%s", Utils.getDalayTimeId(), new Gson().toJson(o));
	}
}
