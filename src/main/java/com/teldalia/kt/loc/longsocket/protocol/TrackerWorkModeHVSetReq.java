package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.utils.Utils;

/**
 * S_WORK_MODE_HV request; the server answers R_S_WORK_MODE_HV.
 */
public class TrackerWorkModeHVSetReq extends Packet {
	public static final String CMD = "S_WORK_MODE_HV";
	private String imei;
	private String friends;
	private String schoolPeriod;
	private String nonSchoolPeriod;
	private String childAlarmTime;
	private boolean open;
	private boolean openAlarm;
	private QuietTime nonQuietTime;

	public TrackerWorkModeHVSetReq() {
		super(CMD);
	}

	public TrackerWorkModeHVSetReq(String imei, String friends, String schoolPeriod, String nonSchoolPeriod, String childAlarmTime, boolean open, boolean openAlarm, QuietTime nonQuietTime) {
		super(CMD);
		this.imei = imei;
		this.friends = friends;
		this.schoolPeriod = schoolPeriod;
		this.nonSchoolPeriod = nonSchoolPeriod;
		this.childAlarmTime = childAlarmTime;
		this.open = open;
		this.openAlarm = openAlarm;
		this.nonQuietTime = nonQuietTime;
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
		o.addProperty("openAlarm", openAlarm);
		o.add("nonQuietTime", new Gson().toJsonTree(nonQuietTime));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
