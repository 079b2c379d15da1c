package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_TRACKER_CITY request; the server answers R_Q_TRACKER_CITY.
 */
public class CitySetQueryReq extends Packet {
	public static final String CMD = "Q_TRACKER_CITY";
	private String imei;

	public CitySetQueryReq() {
		super(CMD);
	}

	public CitySetQueryReq(String imei) {
		super(CMD);
		this.imei = imei;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
