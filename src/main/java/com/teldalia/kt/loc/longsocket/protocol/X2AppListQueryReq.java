package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * QUERY_THIRD_PARTY_LIST request; the server answers R_QUERY_THIRD_PARTY_LIST.
 */
public class X2AppListQueryReq extends Packet {
	public static final String CMD = "QUERY_THIRD_PARTY_LIST";
	private String imei;

	public X2AppListQueryReq() {
		super(CMD);
	}

	public X2AppListQueryReq(String imei) {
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
