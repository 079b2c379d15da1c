package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * D_FRI request; the server answers R_D_FRI.
 */
public class TrackerBluFriendsDelReq extends Packet {
	public static final String CMD = "D_FRI";
	private String imei;
	private List<String> ids;

	public TrackerBluFriendsDelReq() {
		super(CMD);
	}

	public TrackerBluFriendsDelReq(String imei, List<String> ids) {
		super(CMD);
		this.imei = imei;
		this.ids = ids;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.add("ids", new Gson().toJsonTree(ids));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
