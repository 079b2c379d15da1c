package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.LocationAlertData;

import java.util.List;

/**
 * C_LOC_MARK request; the server answers R_C_JXTX. Field 1 is 9055 instead of a time id: the reply
 * echoes it and the LocAlert replies tells set from update by it.
 */
public class LocAlertSetReq extends Packet {
	public static final String CMD = "C_LOC_MARK";
	private List<LocationAlertData> list;

	public LocAlertSetReq() {
		super(CMD);
	}

	public LocAlertSetReq(List<LocationAlertData> list) {
		super(9055, CMD);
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
		return String.format("&%s&%s", 9055, new Gson().toJson(o));
	}
}
