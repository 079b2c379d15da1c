package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * D_INSURANCE_POLICY request; the server answers R_D_INSURANCE_POLICY.
 */
public class InsurancePolicyDelReq extends Packet {
	public static final String CMD = "D_INSURANCE_POLICY";
	private long id;

	public InsurancePolicyDelReq() {
		super(CMD);
	}

	public InsurancePolicyDelReq(long id) {
		super(CMD);
		this.id = id;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
