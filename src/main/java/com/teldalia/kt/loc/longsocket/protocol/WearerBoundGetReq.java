package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * WEARER_GET_ALL_BINDINGS request; the server answers R_WEARER_GET_ALL_BINDINGS.
 */
public class WearerBoundGetReq extends Packet {
	public static final String CMD = "WEARER_GET_ALL_BINDINGS";
	private String wearerId;

	public WearerBoundGetReq() {
		super(CMD);
	}

	public WearerBoundGetReq(String wearerId) {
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
