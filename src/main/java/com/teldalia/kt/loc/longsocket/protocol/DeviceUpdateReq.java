/*
 * Builds the U_DEVICE request from a wearer and an update type. Type 1 sends the wearer's profile
 * fields, type 2 sends relationship and family fields, and both include wearerId. Any other type
 * sends an empty JSON object.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

public class DeviceUpdateReq extends Packet {

	public static final String CMD = "U_DEVICE";

	private Wearer mWear;

	private int type;

	public DeviceUpdateReq() {
		super(CMD);
	}

	public DeviceUpdateReq(Wearer wear, int type) {
		super(CMD);
		mWear = wear;
		this.type = type;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JSONObject object = new JSONObject();
		String result = null;
		try {

			if (type == 1) {
				object.put("type", type);
				object.put("name", mWear.name);
				object.put("gender", mWear.gender);
				object.put("height", mWear.height);
				object.put("weight", mWear.weight);
				object.put("dob", mWear.dob);
				object.put("markPicId", mWear.markPicID);
				object.put("mobile", mWear.mobile);
				object.put("trackerFamilyMobile", mWear.familyMobile);
				object.put("wearerId", mWear.id);
			} else if (type == 2) {
				object.put("type", type);
				object.put("relationship", mWear.relationship);
				object.put("relationshipPic", mWear.relationshipPic);
				object.put("wearerId", mWear.id);
				object.put("relationshipName", mWear.relationshipName);
				object.put("familyMobile", mWear.familyMobile);
				object.put("avatarFn", mWear.avatarFn);
			}
			// The normal output is "&<delay id>&<json>". If a put or the format throws, the catch
			// returns the JSON built so far without the delay id prefix.
			result = String.format("&%s&%s", Utils.getDelayTimeId(), object.toString());

		} catch (Exception e) {
			result = object.toString();
		}
		return result;

	}
}
