package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;

/**
 * M_DOWN_RESOURCE request; the server answers R_M_DOWN_RESOURCE.
 */
public class SendStorySetReq extends Packet {
	public static final String CMD = "M_DOWN_RESOURCE";
	private String imei;
	private JSONArray list;

	public SendStorySetReq() {
		super(CMD);
	}

	public SendStorySetReq(String imei, JSONArray list) {
		super(CMD);
		this.imei = imei;
		this.list = list;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		if (list != null) o.add("list", JsonParser.parseString(list.toString()));
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
