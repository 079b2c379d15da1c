package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * M_QUERY_THEME request; the server answers R_M_QUERY_THEME.
 */
public class TrackerThemeGetReq extends Packet {
	public static final String CMD = "M_QUERY_THEME";
	private String imei;

	public TrackerThemeGetReq() {
		super(CMD);
	}

	public TrackerThemeGetReq(String imei) {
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
