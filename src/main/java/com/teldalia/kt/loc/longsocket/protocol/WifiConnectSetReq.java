package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * M_SET_WIFI request; the server answers R_M_SET_WIFI.
 */
public class WifiConnectSetReq extends Packet {
	public static final String CMD = "M_SET_WIFI";
	private String imei;
	private String ssid;
	private String password;

	public WifiConnectSetReq() {
		super(CMD);
	}

	public WifiConnectSetReq(String imei, String ssid, String password) {
		super(CMD);
		this.imei = imei;
		this.ssid = ssid;
		this.password = password;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("ssid", ssid);
		o.addProperty("password", password);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
