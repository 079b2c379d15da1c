package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * G_DAILY_ACTIVITY request; the server answers R_G_DAILY_ACTIVITY.
 */
public class ActivityTargetGetReq extends Packet {
	public static final String CMD = "G_DAILY_ACTIVITY";
	private String imei;
	private String startTime;
	private String endTime;

	public ActivityTargetGetReq() {
		super(CMD);
	}

	public ActivityTargetGetReq(String imei, String startTime, String endTime) {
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
