package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * S_ACT_CFG request; the server answers R_S_ACT_CFG.
 */
public class ActivityTargetSetReq extends Packet {
	public static final String CMD = "S_ACT_CFG";
	private String imei;
	private String target;

	public ActivityTargetSetReq() {
		super(CMD);
	}

	public ActivityTargetSetReq(String imei, String target) {
		super(CMD);
		this.imei = imei;
		this.target = target;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("target", target);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
