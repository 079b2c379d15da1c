package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * ENABLE_ALERT_AREA request; the server answers R_ENABLE_ALERT_AREA.
 */
public class AlertAreaEnableSetReq extends Packet {
	public static final String CMD = "ENABLE_ALERT_AREA";
	private String imei;
	private String id;
	private boolean enabled;

	public AlertAreaEnableSetReq() {
		super(CMD);
	}

	public AlertAreaEnableSetReq(String imei, String id, boolean enabled) {
		super(CMD);
		this.imei = imei;
		this.id = id;
		this.enabled = enabled;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("id", id);
		o.addProperty("enabled", enabled);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
