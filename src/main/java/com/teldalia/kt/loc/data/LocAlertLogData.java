package com.teldalia.kt.loc.data;

/** A location alert that fired. Pushes fill tldTime; query replies fill occurrenceTime. */
public class LocAlertLogData {
	public String imei;
	public String tldTime;
	public String occurrenceTime;
	public String content;
	public int alertMsgCode;
	public int alertMsgSubcode;

	public LocAlertLogData(String imei, String tldTime, String content, int alertMsgCode, int alertMsgSubcode) {
		this.imei = imei;
		this.tldTime = tldTime;
		this.content = content;
		this.alertMsgCode = alertMsgCode;
		this.alertMsgSubcode = alertMsgSubcode;
	}
}
