package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * SET_X2_GOOD_HABIT request; the server answers R_SET_X2_GOOD_HABIT.
 */
public class HobbySetReq extends Packet {
	public static final String CMD = "SET_X2_GOOD_HABIT";
	private String imei;
	private String type;
	private String content;
	private int enabled;
	private String time;
	private String week;
	private String id;

	public HobbySetReq() {
		super(CMD);
	}

	public HobbySetReq(String imei, String type, String content, int enabled, String time, String week, String id) {
		super(CMD);
		this.imei = imei;
		this.type = type;
		this.content = content;
		this.enabled = enabled;
		this.time = time;
		this.week = week;
		this.id = id;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("type", type);
		o.addProperty("content", content);
		o.addProperty("enabled", enabled);
		o.addProperty("time", time);
		o.addProperty("week", week);
		o.addProperty("id", id);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
