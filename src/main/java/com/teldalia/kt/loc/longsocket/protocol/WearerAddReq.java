package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.utils.Utils;

/**
 * C_WEARER request; the server answers R_C_WEARER. One form binds a watch by its imei, the other
 * adds a child profile (the fields DeviceUpdateReq sends) with the watch's codes.
 */
public class WearerAddReq extends Packet {
	public static final String CMD = "C_WEARER";
	private String imei;
	private boolean admin;
	private String inviteMobile;
	private Wearer wearer;
	private String inviteCode;
	private String imeiCode;

	public WearerAddReq() {
		super(CMD);
	}

	public WearerAddReq(String imei, boolean admin, String inviteMobile) {
		super(CMD);
		this.imei = imei;
		this.admin = admin;
		this.inviteMobile = inviteMobile;
	}

	public WearerAddReq(Wearer wearer, String inviteCode, String imeiCode) {
		super(CMD);
		this.wearer = wearer;
		this.inviteCode = inviteCode;
		this.imeiCode = imeiCode;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		if (wearer != null) {
			o.addProperty("imei", wearer.imei);
			o.addProperty("name", wearer.name);
			o.addProperty("gender", wearer.gender);
			o.addProperty("height", wearer.height);
			o.addProperty("weight", wearer.weight);
			o.addProperty("dob", wearer.dob);
			o.addProperty("markPicId", wearer.markPicID);
			o.addProperty("mobile", wearer.mobile);
			o.addProperty("relationship", wearer.relationship);
			o.addProperty("relationshipPic", wearer.relationshipPic);
			o.addProperty("relationshipName", wearer.relationshipName);
			o.addProperty("familyMobile", wearer.familyMobile);
			o.addProperty("inviteCode", inviteCode);
			o.addProperty("imeiCode", imeiCode);
		} else {
			o.addProperty("imei", imei);
			o.addProperty("admin", admin);
			o.addProperty("inviteMobile", inviteMobile);
		}
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
