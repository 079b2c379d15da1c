package com.teldalia.kt.loc.data;

/** A WiFi network a watch saw. */
public class WiFiData {
	public String mac;
	public String ssid;
	public int rssi;
}
