package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * SEND_SMS_CONNECT request with an empty JSON body; the server answers R_SEND_SMS_CONNECT.
 */
public class TrackerSMSConnectReq extends Packet {
	public static final String CMD = "SEND_SMS_CONNECT";

	public TrackerSMSConnectReq() {
		super(CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
