package com.teldalia.kt.loc.data;

/** A time window of the location-alert feature ("locationTimes"): times "HHmm", week "1111100". */
public class NewLocalertTimeData {
	public String id;
	public String imei;
	public String locationId;
	public String startTime;
	public String endTime;
	public String week;
	public int enabled;
}
