package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * S_CONNECT_MODE request; the server answers R_S_CONNECT_MODE.
 */
public class TrackerConnectModeSetReq extends Packet {
	public static final String CMD = "S_CONNECT_MODE";
	private String imei;
	private int connectMode;

	public TrackerConnectModeSetReq() {
		super(CMD);
	}

	public TrackerConnectModeSetReq(String imei, int connectMode) {
		super(CMD);
		this.imei = imei;
		this.connectMode = connectMode;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("connectMode", connectMode);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
