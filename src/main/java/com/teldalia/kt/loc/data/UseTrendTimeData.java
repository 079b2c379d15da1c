package com.teldalia.kt.loc.data;

/** Seconds of use of one app type over a period. */
public class UseTrendTimeData {
	public int duration;
	public int app_type;

	public UseTrendTimeData(int duration, int app_type) {
		this.duration = duration;
		this.app_type = app_type;
	}
}
