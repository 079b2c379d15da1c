package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * WEARER_CHANGE_ADMIN request; the server answers R_WEARER_CHANGE_ADMIN.
 */
public class WearerAdminChangeReq extends Packet {
	public static final String CMD = "WEARER_CHANGE_ADMIN";
	private String imei;
	private String wearerId;
	private String memberId;

	public WearerAdminChangeReq() {
		super(CMD);
	}

	public WearerAdminChangeReq(String imei, String wearerId, String memberId) {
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
