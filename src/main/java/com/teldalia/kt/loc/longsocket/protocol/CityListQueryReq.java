package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_TRACKER_CITY_LIST request; the server answers R_Q_TRACKER_CITY_LIST.
 */
public class CityListQueryReq extends Packet {
	public static final String CMD = "Q_TRACKER_CITY_LIST";
	private String imei;
	private String city;

	public CityListQueryReq() {
		super(CMD);
	}

	public CityListQueryReq(String imei, String city) {
		super(CMD);
		this.imei = imei;
		this.city = city;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("city", city);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
