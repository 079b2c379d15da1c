package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * SET_TIME_MODE request; the server answers R_SET_TIME_MODE.
 */
public class TrackerTimeModeSetReq extends Packet {
	public static final String CMD = "SET_TIME_MODE";
	private String imei;
	private int hourTime24;

	public TrackerTimeModeSetReq() {
		super(CMD);
	}

	public TrackerTimeModeSetReq(String imei, int hourTime24) {
		super(CMD);
		this.imei = imei;
		this.hourTime24 = hourTime24;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("hourTime24", hourTime24);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
