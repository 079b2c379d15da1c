/*
 * TrackerAppStatus holds an imei's app list with a packages string and a mode. Each nested
 * AppStatusBean describes one app.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

public class TrackerAppStatus {
	public String packages;
	public List<AppStatusBean> appStatus;
	public String imei;
	public int mode;

	public List<AppStatusBean> getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(List<AppStatusBean> appStatus) {
		this.appStatus = appStatus;
	}

	public static class AppStatusBean {
		public String apk;     //String        应用apk名字
		public String nameCn;  //String        应用显示名字(中文)
		public String nameEn;  //String  应用显示名字(英文)
		public int requiredFlag;
		public int category;
		public int status;

		/**
		 * The constructor does not set status, so it stays 0 until it is assigned.
		 */
		public AppStatusBean(String apk, String nameCn, String nameEn, int requiredFlag, int category) {
			this.apk = apk;
			this.nameCn = nameCn;
			this.nameEn = nameEn;
			this.requiredFlag = requiredFlag;
			this.category = category;
		}
	}
}
