package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * S_WORK_MODE request; the server answers R_S_WORK_MODE.
 */
public class TrackerWorkModeSetReq extends Packet {
	public static final String CMD = "S_WORK_MODE";
	private String imei;
	private String friends;
	private String schoolPeriod;
	private String nonSchoolPeriod;
	private String childAlarmTime;
	private boolean open;

	public TrackerWorkModeSetReq() {
		super(CMD);
	}

	public TrackerWorkModeSetReq(String imei, String friends, String schoolPeriod, String nonSchoolPeriod, String childAlarmTime, boolean open) {
		super(CMD);
		this.imei = imei;
		this.friends = friends;
		this.schoolPeriod = schoolPeriod;
		this.nonSchoolPeriod = nonSchoolPeriod;
		this.childAlarmTime = childAlarmTime;
		this.open = open;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("friends", friends);
		o.addProperty("schoolPeriod", schoolPeriod);
		o.addProperty("nonSchoolPeriod", nonSchoolPeriod);
		o.addProperty("childAlarmTime", childAlarmTime);
		o.addProperty("open", open);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
