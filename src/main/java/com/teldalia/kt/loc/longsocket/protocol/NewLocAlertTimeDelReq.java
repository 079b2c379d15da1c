package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * D_LOCATION_TIMES request; the server answers R_D_LOCATION_TIMES.
 */
public class NewLocAlertTimeDelReq extends Packet {
	public static final String CMD = "D_LOCATION_TIMES";
	private List<String> ids;
	private String source;
	private String ownerId;

	public NewLocAlertTimeDelReq() {
		super(CMD);
	}

	public NewLocAlertTimeDelReq(List<String> ids, String source, String ownerId) {
		super(CMD);
		this.ids = ids;
		this.source = source;
		this.ownerId = ownerId;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.add("ids", new Gson().toJsonTree(ids));
		o.addProperty("source", source);
		o.addProperty("ownerId", ownerId);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
