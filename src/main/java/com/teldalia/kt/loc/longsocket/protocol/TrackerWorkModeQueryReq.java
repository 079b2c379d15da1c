package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_WORK_MODE request; the server answers R_Q_WORK_MODE. The request id is the one the caller
 * passes.
 */
public class TrackerWorkModeQueryReq extends Packet {
	public static final String CMD = "Q_WORK_MODE";
	private String requestId;
	private String imei;

	public TrackerWorkModeQueryReq() {
		super(CMD);
	}

	public TrackerWorkModeQueryReq(String requestId, String imei) {
		super(CMD);
		this.requestId = requestId;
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
		return String.format("&%s&%s", requestId, new Gson().toJson(o));
	}
}
