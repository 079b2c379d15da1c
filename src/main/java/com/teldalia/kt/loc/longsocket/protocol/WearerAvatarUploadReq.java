package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * C_WEARER_AVATAR request: the picture travels as the payload, the JSON names it. The server
 * answers R_C_WEARER_AVATAR.
 */
public class WearerAvatarUploadReq extends Packet {
	public static final String CMD = "C_WEARER_AVATAR";
	private String wearerId;
	private String name;
	private long size;

	public WearerAvatarUploadReq() {
		super(CMD);
	}

	public WearerAvatarUploadReq(String wearerId, String name, long size, byte[] bytes) {
		super(CMD);
		this.wearerId = wearerId;
		this.name = name;
		this.size = size;
		this.payload = bytes;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("wearerId", wearerId);
		o.addProperty("name", name);
		o.addProperty("size", size);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
