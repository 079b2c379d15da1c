package com.teldalia.kt.loc.longsocket.protocol;

/**
 * U_WEARER. Only its prototype is registered: profile changes go out as U_DEVICE
 * (DeviceUpdateReq), whose answer R_U_DEVICE is decoded by WearerUpdateRes.
 */
public class WearerUpdateReq extends Packet {
	public static final String CMD = "U_WEARER";

	public WearerUpdateReq() {
		super(CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
