package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * FEEDBACK request; the server answers R_FEEDBACK.
 */
public class FeedbackReq extends Packet {
	public static final String CMD = "FEEDBACK";
	private String mobile;
	private String message;

	public FeedbackReq() {
		super(CMD);
	}

	public FeedbackReq(String mobile, String message) {
		super(CMD);
		this.mobile = mobile;
		this.message = message;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("mobile", mobile);
		o.addProperty("message", message);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
