package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * E_WL request; the server answers R_E_WL.
 */
public class TrackerWhiteListSetReq extends Packet {
	public static final String CMD = "E_WL";
	private String imei;
	private int enableWhiteList;

	public TrackerWhiteListSetReq() {
		super(CMD);
	}

	public TrackerWhiteListSetReq(String imei, int enableWhiteList) {
		super(CMD);
		this.imei = imei;
		this.enableWhiteList = enableWhiteList;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("enableWhiteList", enableWhiteList);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
