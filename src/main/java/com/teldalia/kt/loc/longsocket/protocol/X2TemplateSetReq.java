package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

/**
 * Sends the JSON the caller built as the body of X2_SET_TEMPLATE; the server answers
 * R_X2_SET_TEMPLATE.
 */
public class X2TemplateSetReq extends Packet {
	public static final String CMD = "X2_SET_TEMPLATE";
	private String content;

	public X2TemplateSetReq() {
		super(CMD);
	}

	public X2TemplateSetReq(String content) {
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
