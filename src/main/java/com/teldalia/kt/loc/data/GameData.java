package com.teldalia.kt.loc.data;

/** A watch's game state push; time is the local receive time of an enabled state. */
public class GameData {
	public String imei;
	public boolean enable;
	public long time;
}
