package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_TLD request; the server answers R_Q_TLD.
 */
public class TrackerLDGetReq extends Packet {
	public static final String CMD = "Q_TLD";
	private String imei;

	public TrackerLDGetReq() {
		super(CMD);
	}

	public TrackerLDGetReq(String imei) {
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
