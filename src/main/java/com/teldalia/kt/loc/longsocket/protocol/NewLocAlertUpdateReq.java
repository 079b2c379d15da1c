package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * U_LOCATION_INFO request; the server answers R_U_LOCATION_INFO.
 */
public class NewLocAlertUpdateReq extends Packet {
	public static final String CMD = "U_LOCATION_INFO";
	private List<NewLocalertData> list;

	public NewLocAlertUpdateReq() {
		super(CMD);
	}

	public NewLocAlertUpdateReq(List<NewLocalertData> list) {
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
