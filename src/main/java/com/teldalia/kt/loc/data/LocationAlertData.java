package com.teldalia.kt.loc.data;

/** A location-alert entry (LocAlert set/update/query): a named place with a radius. */
public class LocationAlertData {
	public String id;
	public String imei;
	public String name;
	public String address;
	public double lat;
	public double lng;
	public int radius;
	public int enabled;
}
