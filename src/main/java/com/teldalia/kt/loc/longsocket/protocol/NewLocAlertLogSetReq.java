package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * C_PUSH_MESSAGE_HIS request; the server answers R_C_PUSH_MESSAGE_HIS.
 */
public class NewLocAlertLogSetReq extends Packet {
	public static final String CMD = "C_PUSH_MESSAGE_HIS";
	private String locationId;
	private String timeId;
	private String imei;
	private String timeStamp;
	private int type;
	private int sendPush;
	private int readStatus;

	public NewLocAlertLogSetReq() {
		super(CMD);
	}

	public NewLocAlertLogSetReq(String locationId, String timeId, String imei, String timeStamp, int type, int sendPush, int readStatus) {
		super(CMD);
		this.locationId = locationId;
		this.timeId = timeId;
		this.imei = imei;
		this.timeStamp = timeStamp;
		this.type = type;
		this.sendPush = sendPush;
		this.readStatus = readStatus;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("locationId", locationId);
		o.addProperty("timeId", timeId);
		o.addProperty("imei", imei);
		o.addProperty("timeStamp", timeStamp);
		o.addProperty("type", type);
		o.addProperty("sendPush", sendPush);
		o.addProperty("readStatus", readStatus);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
