package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * MG_ALL_CTTS request; the server answers R_MG_ALL_CTTS.
 */
public class CTTSQueryReq extends Packet {
	public static final String CMD = "MG_ALL_CTTS";
	private String imei;

	public CTTSQueryReq() {
		super(CMD);
	}

	public CTTSQueryReq(String imei) {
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
