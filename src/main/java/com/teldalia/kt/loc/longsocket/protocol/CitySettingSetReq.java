package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * M_SET_CITY request; the server answers R_M_SET_CITY.
 */
public class CitySettingSetReq extends Packet {
	public static final String CMD = "M_SET_CITY";
	private String imei;
	private String cityId;
	private String city;
	private String cnty;
	private Double lat;
	private Double lon;

	public CitySettingSetReq() {
		super(CMD);
	}

	public CitySettingSetReq(String imei, String cityId, String city, String cnty, Double lat, Double lon) {
		super(CMD);
		this.imei = imei;
		this.cityId = cityId;
		this.city = city;
		this.cnty = cnty;
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("cityId", cityId);
		o.addProperty("city", city);
		o.addProperty("cnty", cnty);
		o.addProperty("lat", lat);
		o.addProperty("lon", lon);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
