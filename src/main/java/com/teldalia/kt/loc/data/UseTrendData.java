package com.teldalia.kt.loc.data;

/** Use of apps on one day: total seconds and count. */
public class UseTrendData {
	public String app_date;
	public int app_type;
	public int total_time;
	public int total_count;

	public UseTrendData(String app_date, int app_type, int total_time, int total_count) {
		this.app_date = app_date;
		this.app_type = app_type;
		this.total_time = total_time;
		this.total_count = total_count;
	}
}
