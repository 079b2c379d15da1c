package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_PUSH_MUSIC request; the server answers R_Q_PUSH_MUSIC.
 */
public class TrackerPushMusciQueryReq extends Packet {
	public static final String CMD = "Q_PUSH_MUSIC";
	private String imei;
	private int from;
	private int limit;

	public TrackerPushMusciQueryReq() {
		super(CMD);
	}

	public TrackerPushMusciQueryReq(String imei, int from, int limit) {
		super(CMD);
		this.imei = imei;
		this.from = from;
		this.limit = limit;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("from", from);
		o.addProperty("limit", limit);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
