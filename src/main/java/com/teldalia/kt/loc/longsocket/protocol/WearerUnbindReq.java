package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * WEARER_ADMIN_DELETE request; the server answers R_WEARER_ADMIN_DELETE.
 */
public class WearerUnbindReq extends Packet {
	public static final String CMD = "WEARER_ADMIN_DELETE";
	private String imei;
	private String wearerId;
	private String memberId;

	public WearerUnbindReq() {
		super(CMD);
	}

	public WearerUnbindReq(String imei, String wearerId, String memberId) {
		super(CMD);
		this.imei = imei;
		this.wearerId = wearerId;
		this.memberId = memberId;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("wearerId", wearerId);
		o.addProperty("memberId", memberId);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
