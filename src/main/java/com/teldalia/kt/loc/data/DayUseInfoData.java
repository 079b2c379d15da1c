package com.teldalia.kt.loc.data;

/** Where and when an app was used on a day, and for how many seconds. */
public class DayUseInfoData {
	public double latitude;
	public double longitude;
	public int duration;
	public String startTime;

	public DayUseInfoData(double latitude, double longitude, int duration, String startTime) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.duration = duration;
		this.startTime = startTime;
	}
}
