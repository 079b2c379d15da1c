package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * S_FN request; the server answers R_S_FN.
 */
public class FamilyNumbersSetReq extends Packet {
	public static final String CMD = "S_FN";
	private String imei;
	private List<FamilyNumber> fns;

	public FamilyNumbersSetReq() {
		super(CMD);
	}

	public FamilyNumbersSetReq(String imei, List<FamilyNumber> fns) {
		super(CMD);
		this.imei = imei;
		this.fns = fns;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.add("fns", new Gson().toJsonTree(fns));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
