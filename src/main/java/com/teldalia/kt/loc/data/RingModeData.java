package com.teldalia.kt.loc.data;

/** A watch's ring mode from the P_RI push. */
public class RingModeData {
	public String imei;
	public int ringing;
}
