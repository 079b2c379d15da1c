package com.teldalia.kt.loc.data;

/** A watch's auto-answer setting from the P_AA push: type (0 off, 2 on) and delay. */
public class AutoAnswerData {
	public String imei;
	public int auto_type;
	public int auto_time;
}
