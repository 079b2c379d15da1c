package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_TRACKER_INFO request; the server answers R_Q_TRACKER_INFO.
 */
public class TrackerInfoGetReq extends Packet {
	public static final String CMD = "Q_TRACKER_INFO";
	private String imei;

	public TrackerInfoGetReq() {
		super(CMD);
	}

	public TrackerInfoGetReq(String imei) {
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
