package com.teldalia.kt.loc.data;

/** Reply of the appCheck request: {"data":{"isUpdate":1,"versionCode":…,"desc":…,"link":…}}. */
public class CheckUpdateBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private int isUpdate;
		private int versionCode;
		private String desc;
		private String link;

		public int getIsUpdate() {
			return isUpdate;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public String getDesc() {
			return desc;
		}

		public String getLink() {
			return link;
		}
	}
}
