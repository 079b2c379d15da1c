package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * CHECK_INSURANCE_INFO request; the server answers R_CHECK_INSURANCE_INFO.
 */
public class InsurancePolicyCheckReq extends Packet {
	public static final String CMD = "CHECK_INSURANCE_INFO";
	private String imei;

	public InsurancePolicyCheckReq() {
		super(CMD);
	}

	public InsurancePolicyCheckReq(String imei) {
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
