package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * MQ_AUTO_POWER request; the server answers R_MQ_AUTO_POWER.
 */
public class TrackerAutoPowerQueryReq extends Packet {
	public static final String CMD = "MQ_AUTO_POWER";
	private String imei;

	public TrackerAutoPowerQueryReq() {
		super(CMD);
	}

	public TrackerAutoPowerQueryReq(String imei) {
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
