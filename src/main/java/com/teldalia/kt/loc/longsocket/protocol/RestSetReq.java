package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * RESET_TRACKER request; the server answers R_RESET_TRACKER.
 */
public class RestSetReq extends Packet {
	public static final String CMD = "RESET_TRACKER";
	private String imei;

	public RestSetReq() {
		super(CMD);
	}

	public RestSetReq(String imei) {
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
