package com.teldalia.kt.loc.data;

import com.google.gson.Gson;

/**
 * An app on an X2 watch: its limits (useTime in seconds, startWarn, enabledTimeLock, 1 = on) and,
 * from lovearound_app_usage, one usage record (duration in seconds, times, place).
 */
public class X2AppData {
	public int id;
	public String imei;
	public String appName;
	public String packageName;
	public String url;
	public int useTime;
	public int startWarn;
	public int enabledTimeLock;
	/** 0: installed by the user */
	public int system;
	public int appType;
	public int duration;
	public int durationCount;
	public String durationDate;
	public String durationDetail;
	public String createTime;
	public String startTime;
	public String endTime;
	public double longitude;
	public double latitude;

	public X2AppData() {
	}

	public X2AppData(String imei, String appName, String packageName, String url, int useTime, int duration, String startTime) {
		this.imei = imei;
		this.appName = appName;
		this.packageName = packageName;
		this.url = url;
		this.useTime = useTime;
		this.duration = duration;
		this.startTime = startTime;
	}

	public X2AppData(String imei, String appName, String packageName, String url, int useTime, int appType, int duration,
			int durationCount, String durationDate, String durationDetail, String createTime, String startTime,
			String endTime, double longitude, double latitude) {
		this(imei, appName, packageName, url, useTime, duration, startTime);
		this.appType = appType;
		this.durationCount = durationCount;
		this.durationDate = durationDate;
		this.durationDetail = durationDetail;
		this.createTime = createTime;
		this.endTime = endTime;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
