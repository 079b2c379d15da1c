package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * MS_CTTS request; the server answers R_MS_CTTS.
 */
public class CTTSSetReq extends Packet {
	public static final String CMD = "MS_CTTS";
	private String imei;
	private List<NewFamilyNumData> ctts;

	public CTTSSetReq() {
		super(CMD);
	}

	public CTTSSetReq(String imei, List<NewFamilyNumData> ctts) {
		super(CMD);
		this.imei = imei;
		this.ctts = ctts;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.add("ctts", new Gson().toJsonTree(ctts));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
