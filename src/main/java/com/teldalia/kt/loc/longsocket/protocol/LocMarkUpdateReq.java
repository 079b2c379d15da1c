package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * U_LOC_MARK request; the server answers R_U_LOC_MARK. Field 1 is 9030 instead of a time id: the
 * reply echoes it and LocMarkSetRes tells set from update by it.
 */
public class LocMarkUpdateReq extends Packet {
	public static final String CMD = "U_LOC_MARK";
	private long id;
	private String imei;
	private int saveMode;
	private int noticedScope;
	private String name;
	private double latitude;
	private double longitude;
	private String address;
	private boolean noticeOwner;

	public LocMarkUpdateReq() {
		super(CMD);
	}

	public LocMarkUpdateReq(long id, String imei, int saveMode, int noticedScope, String name, double latitude, double longitude, String address, boolean noticeOwner) {
		super(9030, CMD);
		this.id = id;
		this.imei = imei;
		this.saveMode = saveMode;
		this.noticedScope = noticedScope;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.noticeOwner = noticeOwner;
	}

	public LocMarkUpdateReq(long id, String imei, String name, int saveMode, int noticedScope, String address, double latitude, double longitude, boolean noticeOwner) {
		super(9030, CMD);
		this.id = id;
		this.imei = imei;
		this.name = name;
		this.saveMode = saveMode;
		this.noticedScope = noticedScope;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.noticeOwner = noticeOwner;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("imei", imei);
		o.addProperty("name", name);
		o.addProperty("save_mode", saveMode);
		o.addProperty("noticed_scope", noticedScope);
		o.addProperty("latitude", latitude);
		o.addProperty("longitude", longitude);
		o.addProperty("address", address);
		o.addProperty("notice_owner", noticeOwner);
		return String.format("&%s&%s", 9030, new Gson().toJson(o));
	}
}
