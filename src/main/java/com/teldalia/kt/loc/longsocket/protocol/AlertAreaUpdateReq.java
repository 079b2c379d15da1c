package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * U_ALERT_AREA request; the server answers R_U_ALERT_AREA.
 */
public class AlertAreaUpdateReq extends Packet {
	public static final String CMD = "U_ALERT_AREA";
	private String imei;
	private String name;
	private String address;
	private List<List<Double>> points;

	public AlertAreaUpdateReq() {
		super(CMD);
	}

	public AlertAreaUpdateReq(String imei, String name, String address, List<List<Double>> points) {
		super(CMD);
		this.imei = imei;
		this.name = name;
		this.address = address;
		this.points = points;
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
		o.addProperty("address", address);
		o.add("points", new Gson().toJsonTree(points));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
