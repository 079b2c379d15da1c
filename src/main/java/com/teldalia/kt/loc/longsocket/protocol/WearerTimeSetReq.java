package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * S_DATETIME request; the server answers R_S_DATETIME.
 */
public class WearerTimeSetReq extends Packet {
	public static final String CMD = "S_DATETIME";
	private String imei;
	private String time;

	public WearerTimeSetReq() {
		super(CMD);
	}

	public WearerTimeSetReq(String imei, String time) {
		super(CMD);
		this.imei = imei;
		this.time = time;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("time", time);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
