package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_TARIFFS request; the server answers R_Q_TARIFFS.
 */
public class TrackerTariffQueryReq extends Packet {
	public static final String CMD = "Q_TARIFFS";
	private String imei;
	private String phone;
	private String imsi;
	private String terminalNum;

	public TrackerTariffQueryReq() {
		super(CMD);
	}

	public TrackerTariffQueryReq(String imei, String phone, String imsi, String terminalNum) {
		super(CMD);
		this.imei = imei;
		this.phone = phone;
		this.imsi = imsi;
		this.terminalNum = terminalNum;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("phone", phone);
		o.addProperty("imsi", imsi);
		o.addProperty("terminalNum", terminalNum);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
