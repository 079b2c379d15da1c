package com.teldalia.kt.loc.data;

/** A place (home or school) of the location-alert feature ("locationInfos"). */
public class NewLocalertData {
	public String id;
	public String imei;
	public int type;
	public String name;
	public String address;
	public double lat;
	public double lng;
	public int radius;
	public String wifiMac;
	public String wifiName;
	public int enabled;
}
