package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * QUERY_X2_APP_DESCRIBE request; the server answers R_QUERY_X2_APP_DESCRIBE.
 */
public class UseTrendEvalGetReq extends Packet {
	public static final String CMD = "QUERY_X2_APP_DESCRIBE";
	private int start;
	private int end;
	private int flag;

	public UseTrendEvalGetReq() {
		super(CMD);
	}

	public UseTrendEvalGetReq(int start, int end, int flag) {
		super(CMD);
		this.start = start;
		this.end = end;
		this.flag = flag;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("start", start);
		o.addProperty("end", end);
		o.addProperty("flag", flag);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
