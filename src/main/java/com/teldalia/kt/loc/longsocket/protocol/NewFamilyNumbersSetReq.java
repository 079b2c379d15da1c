package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * S_FN_EX request; the server answers R_S_FN_EX.
 */
public class NewFamilyNumbersSetReq extends Packet {
	public static final String CMD = "S_FN_EX";
	private String imei;
	private List<NewFamilyNumData> fns;

	public NewFamilyNumbersSetReq() {
		super(CMD);
	}

	public NewFamilyNumbersSetReq(String imei, List<NewFamilyNumData> fns) {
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
