package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * SET_GAME request; the server answers R_SET_GAME.
 */
public class GameSetReq extends Packet {
	public static final String CMD = "SET_GAME";
	private String imei;
	private int type;
	private String fromId;
	private String gameChapter;

	public GameSetReq() {
		super(CMD);
	}

	public GameSetReq(String imei, int type, String fromId, String gameChapter) {
		super(CMD);
		this.imei = imei;
		this.type = type;
		this.fromId = fromId;
		this.gameChapter = gameChapter;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.addProperty("type", type);
		o.addProperty("fromId", fromId);
		o.addProperty("gameChapter", gameChapter);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
