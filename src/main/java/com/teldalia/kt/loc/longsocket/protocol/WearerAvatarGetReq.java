package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * G_WEARER_AVATAR request; the server answers R_G_WEARER_AVATAR.
 */
public class WearerAvatarGetReq extends Packet {
	public static final String CMD = "G_WEARER_AVATAR";
	private String wearerId;

	public WearerAvatarGetReq() {
		super(CMD);
	}

	public WearerAvatarGetReq(String wearerId) {
		super(CMD);
		this.wearerId = wearerId;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("wearerId", wearerId);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
