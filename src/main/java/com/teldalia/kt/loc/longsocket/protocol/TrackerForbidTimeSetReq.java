package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * S_FORBID_RANGE request; the server answers R_S_FORBID_RANGE.
 */
public class TrackerForbidTimeSetReq extends Packet {
	public static final String CMD = "S_FORBID_RANGE";
	private String imei;
	private List<QuietTime> mrs;

	public TrackerForbidTimeSetReq() {
		super(CMD);
	}

	public TrackerForbidTimeSetReq(String imei, List<QuietTime> mrs) {
		super(CMD);
		this.imei = imei;
		this.mrs = mrs;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.add("mrs", new Gson().toJsonTree(mrs));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
