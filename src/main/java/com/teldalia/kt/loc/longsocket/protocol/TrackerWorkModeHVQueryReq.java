package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_WORK_MODE_HV request; the server answers R_Q_WORK_MODE_HV.
 */
public class TrackerWorkModeHVQueryReq extends Packet {
	public static final String CMD = "Q_WORK_MODE_HV";
	private String imei;

	public TrackerWorkModeHVQueryReq() {
		super(CMD);
	}

	public TrackerWorkModeHVQueryReq(String imei) {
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
