package com.teldalia.kt.loc.data;

/** Use of one app over a period: seconds and count. */
public class UseTrendAppData {
	public String app_name;
	public int app_type;
	public int app_duration;
	public int app_count;

	public UseTrendAppData(String app_name, int app_type, int app_duration, int app_count) {
		this.app_name = app_name;
		this.app_type = app_type;
		this.app_duration = app_duration;
		this.app_count = app_count;
	}
}
