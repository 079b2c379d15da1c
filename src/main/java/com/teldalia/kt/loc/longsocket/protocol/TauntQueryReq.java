package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_USER_MOMENTS request; the server answers R_Q_USER_MOMENTS.
 */
public class TauntQueryReq extends Packet {
	public static final String CMD = "Q_USER_MOMENTS";
	private String imei;
	private String startTime;
	private String endTime;

	public TauntQueryReq() {
		super(CMD);
	}

	public TauntQueryReq(String imei, String startTime, String endTime) {
		super(CMD);
		this.imei = imei;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("startTime", startTime);
		o.addProperty("endTime", endTime);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
