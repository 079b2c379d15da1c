package com.teldalia.kt.loc.longsocket.protocol;

/**
 * The heartbeat: a frame with an empty command and no fields. The writer sends one after each
 * idle keep-alive period; the server answers with the same empty frame (PingRes).
 */
public class PingReq extends Packet {
	public static final String CMD = "";

	public PingReq() {
		super(CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
