package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * U_TRACKER_LOCATION request; the server answers R_U_TRACKER_LOCATION.
 */
public class TrackerLocUpdateReq extends Packet {
	public static final String CMD = "U_TRACKER_LOCATION";
	private String imei;
	private double lat;
	private double lng;
	private int type;

	public TrackerLocUpdateReq() {
		super(CMD);
	}

	public TrackerLocUpdateReq(String imei, double lat, double lng, int type) {
		super(CMD);
		this.imei = imei;
		this.lat = lat;
		this.lng = lng;
		this.type = type;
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
		o.addProperty("type", type);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
