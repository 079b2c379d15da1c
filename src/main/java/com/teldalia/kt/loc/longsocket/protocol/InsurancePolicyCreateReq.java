package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.utils.Utils;

/**
 * C_INSURANCE_POLICY request; the server answers R_C_INSURANCE_POLICY.
 */
public class InsurancePolicyCreateReq extends Packet {
	public static final String CMD = "C_INSURANCE_POLICY";
	private InsurancePolicy policy;

	public InsurancePolicyCreateReq() {
		super(CMD);
	}

	public InsurancePolicyCreateReq(InsurancePolicy policy) {
		super(CMD);
		this.policy = policy;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(policy));
	}
}
