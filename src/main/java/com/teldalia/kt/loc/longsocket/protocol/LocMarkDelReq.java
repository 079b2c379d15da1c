package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * D_LOC_MARK request; the server answers R_D_LOC_MARK.
 */
public class LocMarkDelReq extends Packet {
	public static final String CMD = "D_LOC_MARK";
	private String imei;
	private List<Long> ids;

	public LocMarkDelReq() {
		super(CMD);
	}

	public LocMarkDelReq(String imei, List<Long> ids) {
		super(CMD);
		this.imei = imei;
		this.ids = ids;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.add("ids", new Gson().toJsonTree(ids));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
