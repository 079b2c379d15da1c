package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * CMD request; the server answers ACM.
 */
public class TrackerCMDSendReq extends Packet {
	public static final String CMD = "CMD";
	private String name;
	private String imei;
	private String content;

	public TrackerCMDSendReq() {
		super(CMD);
	}

	public TrackerCMDSendReq(String name, String imei, String content) {
		super(CMD);
		this.name = name;
		this.imei = imei;
		this.content = content;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		o.addProperty("imei", imei);
		o.addProperty("content", content);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
