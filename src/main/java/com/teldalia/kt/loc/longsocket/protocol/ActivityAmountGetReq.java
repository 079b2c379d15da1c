package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * G_ACT_CFG request; the server answers R_G_ACT_CFG.
 */
public class ActivityAmountGetReq extends Packet {
	public static final String CMD = "G_ACT_CFG";
	private String imei;

	public ActivityAmountGetReq() {
		super(CMD);
	}

	public ActivityAmountGetReq(String imei) {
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
