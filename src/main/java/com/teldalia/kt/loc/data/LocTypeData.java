package com.teldalia.kt.loc.data;

import java.util.List;

/** The location part ("lct") of a TLD entry. */
public class LocTypeData {
	public String locId;
	public double lat;
	public double lon;
	public String address;
	public String signal;
	public List<WiFiData> wifi;

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	/** True when the entry carries a position. */
	public boolean isHasData() {
		return lat != 0 || lon != 0;
	}
}
