package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_FORBID_RANGE request; the server answers R_Q_FORBID_RANGE.
 */
public class TrackerForbidTimeQueryReq extends Packet {
	public static final String CMD = "Q_FORBID_RANGE";
	private String imei;

	public TrackerForbidTimeQueryReq() {
		super(CMD);
	}

	public TrackerForbidTimeQueryReq(String imei) {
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
