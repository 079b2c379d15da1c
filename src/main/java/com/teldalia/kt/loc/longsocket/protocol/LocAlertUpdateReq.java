package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.LocationAlertData;

import java.util.List;

/**
 * U_LOC_MARK request; the server answers R_U_JXTX. Field 1 is 9057 instead of a time id: the reply
 * echoes it and the LocAlert replies tells set from update by it.
 */
public class LocAlertUpdateReq extends Packet {
	public static final String CMD = "U_LOC_MARK";
	private List<LocationAlertData> list;

	public LocAlertUpdateReq() {
		super(CMD);
	}

	public LocAlertUpdateReq(List<LocationAlertData> list) {
		super(9057, CMD);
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
		return String.format("&%s&%s", 9057, new Gson().toJson(o));
	}
}
