package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * QUERY_X2_ALONE_INFO request; the server answers R_QUERY_X2_ALONE_INFO.
 */
public class X2AppAloneInfoQueryReq extends Packet {
	public static final String CMD = "QUERY_X2_ALONE_INFO";
	private String imei;

	public X2AppAloneInfoQueryReq() {
		super(CMD);
	}

	public X2AppAloneInfoQueryReq(String imei) {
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
