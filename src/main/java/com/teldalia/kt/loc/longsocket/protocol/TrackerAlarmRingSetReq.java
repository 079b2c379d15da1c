package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * S_ALARM_RING request; the server answers R_S_ALARM_RING.
 */
public class TrackerAlarmRingSetReq extends Packet {
	public static final String CMD = "S_ALARM_RING";
	private String imei;
	private List<AlarmRing> alarms;

	public TrackerAlarmRingSetReq() {
		super(CMD);
	}

	public TrackerAlarmRingSetReq(String imei, List<AlarmRing> alarms) {
		super(CMD);
		this.imei = imei;
		this.alarms = alarms;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.add("alarms", new Gson().toJsonTree(alarms));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
