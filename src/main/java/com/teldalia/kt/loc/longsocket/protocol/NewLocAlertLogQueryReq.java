package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_ALERT_PUSH_HIS request; the server answers R_Q_ALERT_PUSH_HIS.
 */
public class NewLocAlertLogQueryReq extends Packet {
	public static final String CMD = "Q_ALERT_PUSH_HIS";
	private String imei;

	public NewLocAlertLogQueryReq() {
		super(CMD);
	}

	public NewLocAlertLogQueryReq(String imei) {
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
