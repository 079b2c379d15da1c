package com.teldalia.kt.loc.data;

/** A Bluetooth friend of a watch: the friend watch's imei, name, number and picture. */
public class TrackerBluFriendsData {
	public String id;
	public String imei;
	public String name;
	public String friendMobile;
	public int picId;
	public String pic;
}
