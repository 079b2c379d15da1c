package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_LOCATION request; the server answers R_Q_LOCATION.
 */
public class TrackerHistoryGetReq extends Packet {
	public static final String CMD = "Q_LOCATION";
	private String imei;
	private String timeBegin;

	public TrackerHistoryGetReq() {
		super(CMD);
	}

	public TrackerHistoryGetReq(String imei, String timeBegin) {
		super(CMD);
		this.imei = imei;
		this.timeBegin = timeBegin;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("timeBegin", timeBegin);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
