package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * C_TELLER_MEMBER request; the server answers R_C_TELLER_MEMBER.
 */
public class StoryTellerMemberReq extends Packet {
	public static final String CMD = "C_TELLER_MEMBER";
	private String imei;
	private String name;
	private double lat;
	private double lng;
	private String address;
	private String url;
	private String sourceId;

	public StoryTellerMemberReq() {
		super(CMD);
	}

	public StoryTellerMemberReq(String imei, String name, double lat, double lng, String address, String url, String sourceId) {
		super(CMD);
		this.imei = imei;
		this.name = name;
		this.lat = lat;
		this.lng = lng;
		this.address = address;
		this.url = url;
		this.sourceId = sourceId;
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
		o.addProperty("lat", lat);
		o.addProperty("lng", lng);
		o.addProperty("address", address);
		o.addProperty("url", url);
		o.addProperty("sourceId", sourceId);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
