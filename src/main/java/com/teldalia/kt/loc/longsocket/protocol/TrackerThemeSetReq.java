package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.ThemeData;
import com.teldalia.kt.utils.Utils;

/**
 * M_SET_THEME request; the server answers R_M_SET_THEME.
 */
public class TrackerThemeSetReq extends Packet {
	public static final String CMD = "M_SET_THEME";
	private String imei;
	private ThemeData theme;

	public TrackerThemeSetReq() {
		super(CMD);
	}

	public TrackerThemeSetReq(String imei, ThemeData theme) {
		super(CMD);
		this.imei = imei;
		this.theme = theme;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.add("theme", new Gson().toJsonTree(theme));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
