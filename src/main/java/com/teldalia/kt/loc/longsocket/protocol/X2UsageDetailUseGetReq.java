package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * M_GCW request; the server answers R_M_GCW.
 */
public class X2UsageDetailUseGetReq extends Packet {
	public static final String CMD = "M_GCW";
	private String imei;

	public X2UsageDetailUseGetReq() {
		super(CMD);
	}

	public X2UsageDetailUseGetReq(String imei) {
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
