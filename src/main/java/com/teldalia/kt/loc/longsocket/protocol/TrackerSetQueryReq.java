/*
 * Builds an M_Q_TSET query whose arguments are an id from Utils.getDelayTimeId and the supplied
 * content.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class TrackerSetQueryReq extends Packet {

	public static final String CMD = "M_Q_TSET";

	private String content;

	public TrackerSetQueryReq() {
		super(CMD);
	}

	public TrackerSetQueryReq(String content) {
		super(CMD);
		this.content = content;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		// Produces "&<id>&<content>". After the no-argument constructor, content is null and is
		// written as the text null.
		return String.format("&%s&%s", Utils.getDelayTimeId(), content);
	}

}
