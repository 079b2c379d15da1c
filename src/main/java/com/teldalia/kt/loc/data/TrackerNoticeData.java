package com.teldalia.kt.loc.data;

/** A notice about a watch, as stored in lovearound_notice. */
public class TrackerNoticeData {
	public int id;
	public String imei;
	public String memberId;
	public String functionName;
	public String title;
	public String content;
	public String operationTime;
	public String latitude;
	public String longitude;
	public int type;
	public int unread;

	public TrackerNoticeData(int id, String imei, String memberId, String functionName, String title, String content,
			String operationTime, String latitude, String longitude, int type, int unread) {
		this.id = id;
		this.imei = imei;
		this.memberId = memberId;
		this.functionName = functionName;
		this.title = title;
		this.content = content;
		this.operationTime = operationTime;
		this.latitude = latitude;
		this.longitude = longitude;
		this.type = type;
		this.unread = unread;
	}
}
