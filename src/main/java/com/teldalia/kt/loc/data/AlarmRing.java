package com.teldalia.kt.loc.data;

/** An alarm of a watch: time "HHmm", week "1111100", enabled 1/0. */
public class AlarmRing {
	public int id;
	public String time;
	public String week;
	public int enabled;
}
