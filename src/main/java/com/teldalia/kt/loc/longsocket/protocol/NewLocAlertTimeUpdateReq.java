package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * U_LOCATION_TIMES request; the server answers R_U_LOCATION_TIMES.
 */
public class NewLocAlertTimeUpdateReq extends Packet {
	public static final String CMD = "U_LOCATION_TIMES";
	private List<NewLocalertTimeData> list;

	public NewLocAlertTimeUpdateReq() {
		super(CMD);
	}

	public NewLocAlertTimeUpdateReq(List<NewLocalertTimeData> list) {
		super(CMD);
		this.list = list;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.add("list", new Gson().toJsonTree(list));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
