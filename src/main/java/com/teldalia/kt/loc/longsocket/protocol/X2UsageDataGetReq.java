package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

/**
 * QUERY_X2_DURATION_LIST request, {"imei","durationDateSt","durationDateEn"} (the days asked, as
 * AppUsageRecordPresenter builds it); the server answers R_QUERY_X2_DURATION_LIST.
 */
public class X2UsageDataGetReq extends Packet {
	public static final String CMD = "QUERY_X2_DURATION_LIST";
	private String content;

	public X2UsageDataGetReq() {
		super(CMD);
	}

	public X2UsageDataGetReq(String content) {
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
