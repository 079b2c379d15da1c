package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * C_LOCATION_TIMES request; the server answers R_C_LOCATION_TIMES.
 */
public class NewLocAlertTimeSetReq extends Packet {
	public static final String CMD = "C_LOCATION_TIMES";
	private List<NewLocalertTimeData> list;

	public NewLocAlertTimeSetReq() {
		super(CMD);
	}

	public NewLocAlertTimeSetReq(List<NewLocalertTimeData> list) {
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
