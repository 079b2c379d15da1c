package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * S_RING_MODE request; the server answers R_S_RING_MODE.
 */
public class TrackerRingModeSetReq extends Packet {
	public static final String CMD = "S_RING_MODE";
	private String imei;
	private int ringing;

	public TrackerRingModeSetReq() {
		super(CMD);
	}

	public TrackerRingModeSetReq(String imei, int ringing) {
		super(CMD);
		this.imei = imei;
		this.ringing = ringing;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("ringing", ringing);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
