package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * S_REAL_TIME_POS request; the server answers R_S_REAL_TIME_POS.
 */
public class TrackerRealTimePosReq extends Packet {
	public static final String CMD = "S_REAL_TIME_POS";
	private String imei;
	private int mode;

	public TrackerRealTimePosReq() {
		super(CMD);
	}

	public TrackerRealTimePosReq(String imei, int mode) {
		super(CMD);
		this.imei = imei;
		this.mode = mode;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("mode", mode);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
