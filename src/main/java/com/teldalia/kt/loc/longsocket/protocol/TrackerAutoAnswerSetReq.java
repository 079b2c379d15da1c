package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * S_AUTO_ANSWER request; the server answers R_S_AUTO_ANSWER.
 */
public class TrackerAutoAnswerSetReq extends Packet {
	public static final String CMD = "S_AUTO_ANSWER";
	private String imei;
	private int autoType;
	private int autoTime;

	public TrackerAutoAnswerSetReq() {
		super(CMD);
	}

	public TrackerAutoAnswerSetReq(String imei, int autoType, int autoTime) {
		super(CMD);
		this.imei = imei;
		this.autoType = autoType;
		this.autoTime = autoTime;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("auto_type", autoType);
		o.addProperty("auto_time", autoTime);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
