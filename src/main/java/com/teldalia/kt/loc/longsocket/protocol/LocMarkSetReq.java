package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * C_LOC_MARK request; the server answers R_C_LOC_MARK. Field 1 is 9029 instead of a time id: the
 * reply echoes it and LocMarkSetRes tells set from update by it.
 */
public class LocMarkSetReq extends Packet {
	public static final String CMD = "C_LOC_MARK";
	private String imei;
	private String name;
	private int saveMode;
	private int noticedScope;
	private Double latitude;
	private Double longitude;
	private String address;
	private boolean noticeOwner;

	public LocMarkSetReq() {
		super(CMD);
	}

	public LocMarkSetReq(String imei, String name, int saveMode, int noticedScope, Double latitude, Double longitude, String address, boolean noticeOwner) {
		super(9029, CMD);
		this.imei = imei;
		this.name = name;
		this.saveMode = saveMode;
		this.noticedScope = noticedScope;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.noticeOwner = noticeOwner;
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
		o.addProperty("save_mode", saveMode);
		o.addProperty("noticed_scope", noticedScope);
		o.addProperty("latitude", latitude);
		o.addProperty("longitude", longitude);
		o.addProperty("address", address);
		o.addProperty("notice_owner", noticeOwner);
		return String.format("&%s&%s", 9029, new Gson().toJson(o));
	}
}
