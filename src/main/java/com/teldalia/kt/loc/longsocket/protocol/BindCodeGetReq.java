package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * G_BINDING_VALIDATION_CODE request; the server answers R_G_BINDING_VALIDATION_CODE.
 */
public class BindCodeGetReq extends Packet {
	public static final String CMD = "G_BINDING_VALIDATION_CODE";
	private String imei;

	public BindCodeGetReq() {
		super(CMD);
	}

	public BindCodeGetReq(String imei) {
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
