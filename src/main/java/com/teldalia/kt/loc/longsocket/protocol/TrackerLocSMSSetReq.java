package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * S_SMS_LOC request; the server answers R_S_SMS_LOC.
 */
public class TrackerLocSMSSetReq extends Packet {
	public static final String CMD = "S_SMS_LOC";
	private String imei;
	private String smsLocation;

	public TrackerLocSMSSetReq() {
		super(CMD);
	}

	public TrackerLocSMSSetReq(String imei, String smsLocation) {
		super(CMD);
		this.imei = imei;
		this.smsLocation = smsLocation;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("sms_location", smsLocation);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
