package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * GET_ALL_EMOTICON request; the server answers R_GET_ALL_EMOTICON.
 */
public class EmotionGetReq extends Packet {
	public static final String CMD = "GET_ALL_EMOTICON";
	private int lastId;

	public EmotionGetReq() {
		super(CMD);
	}

	public EmotionGetReq(int lastId) {
		super(CMD);
		this.lastId = lastId;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("lastId", lastId);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
