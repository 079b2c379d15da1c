package com.teldalia.kt.loc.data;

/** A wish message of a watch; datetime "yyyy-MM-dd HH:mm:ss". */
public class WishesData {
	public String imei;
	public String datetime;
	public String content;
}
