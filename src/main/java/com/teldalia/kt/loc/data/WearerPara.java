package com.teldalia.kt.loc.data;

/**
 * One setting of a watch (keys in Constant.WearerPara: ringMode, whiteList, timeMode, autoAnswer,
 * blueSwh, …). value is the setting in string form; enable is a second number, -1 when unused
 * (autoAnswer keeps its duration there).
 */
public class WearerPara {
	public String imei;
	public String key;
	public String value;
	public int enable = -1;

	public WearerPara(String imei, String key, String value, int enable) {
		this.imei = imei;
		this.key = key;
		this.value = value;
		this.enable = enable;
	}
}
