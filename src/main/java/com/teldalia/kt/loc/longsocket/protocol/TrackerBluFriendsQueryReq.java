package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_FRI request; the server answers R_Q_FRI.
 */
public class TrackerBluFriendsQueryReq extends Packet {
	public static final String CMD = "Q_FRI";
	private String imei;

	public TrackerBluFriendsQueryReq() {
		super(CMD);
	}

	public TrackerBluFriendsQueryReq(String imei) {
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
