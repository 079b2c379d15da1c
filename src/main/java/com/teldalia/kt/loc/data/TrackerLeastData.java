package com.teldalia.kt.loc.data;

import java.util.List;

/**
 * The latest state a watch reported in a TLD push (or the Q_TLD reply): time, position, power,
 * steps, signal and the WiFi networks it saw. Kept per imei in LoveSdk.
 */
public class TrackerLeastData {
	public String locId;
	public String trkDataID;
	public int hit;
	public int beltValue;
	public int power;
	public int step;
	public String imei;
	public int signal;
	public LocTypeData loc;
	public List<WiFiData> wifis;
	/** The report's time, as the watch gave it. */
	public String time;

	public TrackerLeastData(String locId, String trkDataID, int hit, int beltValue, int power, int step, String imei,
			int signal, LocTypeData loc, List<WiFiData> wifis) {
		this.locId = locId;
		this.trkDataID = trkDataID;
		this.hit = hit;
		this.beltValue = beltValue;
		this.power = power;
		this.step = step;
		this.imei = imei;
		this.signal = signal;
		this.loc = loc;
		this.wifis = wifis;
	}

	public int getSignal() {
		return signal;
	}
}
