package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * Q_LOC_MARK request; the server answers R_Q_LOC_MARK.
 */
public class LocMarkQueryReq extends Packet {
	public static final String CMD = "Q_LOC_MARK";
	private String imei;
	private int saveMode;
	private boolean noticeOwner;

	public LocMarkQueryReq() {
		super(CMD);
	}

	public LocMarkQueryReq(String imei, int saveMode, boolean noticeOwner) {
		super(CMD);
		this.imei = imei;
		this.saveMode = saveMode;
		this.noticeOwner = noticeOwner;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("save_mode", saveMode);
		o.addProperty("notice_owner", noticeOwner);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
