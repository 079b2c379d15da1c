package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * QUERY_X2_SETTING request; the server answers R_QUERY_X2_SETTING.
 */
public class X2SettingQueryReq extends Packet {
	public static final String CMD = "QUERY_X2_SETTING";
	private String imei;

	public X2SettingQueryReq() {
		super(CMD);
	}

	public X2SettingQueryReq(String imei) {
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
