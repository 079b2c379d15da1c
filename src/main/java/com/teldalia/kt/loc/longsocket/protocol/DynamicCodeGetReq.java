package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * G_TRACKER_VALIDATION_CODE request; the server answers R_G_TRACKER_VALIDATION_CODE.
 */
public class DynamicCodeGetReq extends Packet {
	public static final String CMD = "G_TRACKER_VALIDATION_CODE";
	private String imei;

	public DynamicCodeGetReq() {
		super(CMD);
	}

	public DynamicCodeGetReq(String imei) {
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
