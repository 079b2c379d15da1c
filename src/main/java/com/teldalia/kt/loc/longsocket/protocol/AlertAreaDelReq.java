package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * D_ALERT_AREA request; the server answers R_D_ALERT_AREA.
 */
public class AlertAreaDelReq extends Packet {
	public static final String CMD = "D_ALERT_AREA";
	private String id;

	public AlertAreaDelReq() {
		super(CMD);
	}

	public AlertAreaDelReq(String id) {
		super(CMD);
		this.id = id;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
