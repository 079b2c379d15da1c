package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_WIFI_LOCATION request; the server answers R_Q_WIFI_LOCATION.
 */
public class TrackerWifiLocQueryReq extends Packet {
	public static final String CMD = "Q_WIFI_LOCATION";
	private String imei;

	public TrackerWifiLocQueryReq() {
		super(CMD);
	}

	public TrackerWifiLocQueryReq(String imei) {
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
