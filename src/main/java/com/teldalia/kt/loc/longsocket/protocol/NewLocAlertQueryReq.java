package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_LOCATION_DATA request; the server answers R_Q_LOCATION_DATA.
 */
public class NewLocAlertQueryReq extends Packet {
	public static final String CMD = "Q_LOCATION_DATA";
	private String imei;
	private String name;

	public NewLocAlertQueryReq() {
		super(CMD);
	}

	public NewLocAlertQueryReq(String imei, String name) {
		super(CMD);
		this.imei = imei;
		this.name = name;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("name", name);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
