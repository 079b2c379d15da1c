package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

/**
 * Sends the JSON the caller built as the body of X2_APP_SETTING; the server answers
 * R_X2_APP_SETTING.
 */
public class X2AppSettingSetReq extends Packet {
	public static final String CMD = "X2_APP_SETTING";
	private String content;

	public X2AppSettingSetReq() {
		super(CMD);
	}

	public X2AppSettingSetReq(String content) {
		super(CMD);
		this.content = content;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s", Utils.getDelayTimeId(), content);
	}
}
