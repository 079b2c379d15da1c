package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * D_WEARER request; the server answers R_D_WEARER.
 */
public class WearerDelReq extends Packet {
	public static final String CMD = "D_WEARER";
	private String wearerId;

	public WearerDelReq() {
		super(CMD);
	}

	public WearerDelReq(String wearerId) {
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
