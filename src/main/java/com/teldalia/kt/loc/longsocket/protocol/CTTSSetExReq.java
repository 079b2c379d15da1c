/*
 * Builds the outgoing MS_CTTS_EX request, whose arguments are an ampersand, the delay time id,
 * another ampersand and the caller's request content.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class CTTSSetExReq extends Packet {
	public static final String CMD = "MS_CTTS_EX";
	private String reqContent;

	public CTTSSetExReq() {
		super(CMD);
	}

	public CTTSSetExReq(String reqContent) {
		super(CMD);
		this.reqContent = reqContent;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		// With the no-argument constructor reqContent stays null, and String.format writes it as
		// the text "null".
		return String.format("&%s&%s", Utils.getDelayTimeId(), reqContent);
	}
}
