package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.utils.Utils;

/**
 * S_AUTO_POWER request; the server answers R_S_AUTO_POWER.
 */
public class TrackerAutoPowerSetReq extends Packet {
	public static final String CMD = "S_AUTO_POWER";
	private AutoPowerResponseData data;

	public TrackerAutoPowerSetReq() {
		super(CMD);
	}

	public TrackerAutoPowerSetReq(AutoPowerResponseData data) {
		super(CMD);
		this.data = data;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(data));
	}
}
