package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * U_WIFI_LOCATION request; the server answers R_U_WIFI_LOCATION.
 */
public class TrackerWifiLocReq extends Packet {
	public static final String CMD = "U_WIFI_LOCATION";
	private String imei;
	private Double lat;
	private Double lng;
	private List<WiFiData> wifis;

	public TrackerWifiLocReq() {
		super(CMD);
	}

	public TrackerWifiLocReq(String imei, Double lat, Double lng, List<WiFiData> wifis) {
		super(CMD);
		this.imei = imei;
		this.lat = lat;
		this.lng = lng;
		this.wifis = wifis;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("lat", lat);
		o.addProperty("lng", lng);
		o.add("wifis", new Gson().toJsonTree(wifis));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
