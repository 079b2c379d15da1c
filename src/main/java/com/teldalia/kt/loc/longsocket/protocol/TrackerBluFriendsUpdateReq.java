package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

/**
 * U_FRI request; the server answers R_U_FRI.
 */
public class TrackerBluFriendsUpdateReq extends Packet {
	public static final String CMD = "U_FRI";
	private String id;
	private String imei;
	private String friendImei;
	private int pic;
	private String name;
	private String friendMobile;

	public TrackerBluFriendsUpdateReq() {
		super(CMD);
	}

	public TrackerBluFriendsUpdateReq(String id, String imei, String friendImei, int pic, String name, String friendMobile) {
		super(CMD);
		this.id = id;
		this.imei = imei;
		this.friendImei = friendImei;
		this.pic = pic;
		this.name = name;
		this.friendMobile = friendMobile;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("imei", imei);
		o.addProperty("friendImei", friendImei);
		o.addProperty("pic", pic);
		o.addProperty("name", name);
		o.addProperty("friendMobile", friendMobile);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
