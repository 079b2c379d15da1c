package com.teldalia.kt.loc.data;

import com.google.gson.Gson;

/**
 * The settings of an X2 watch. Screens edit a clone() of the cached copy and send getJSONData().
 * phone_call_time in seconds (-1 unlimited); phone_on/off_time "HHmm"; switches 1 = on.
 */
public class X2SettingData implements Cloneable {
	public String imei;
	public int phone_call_time;
	public int template_type;
	public int enabled_walk;
	public int enabled_on_off;
	public String phone_on_time = "";
	public String phone_off_time = "";

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public String getJSONData() {
		return new Gson().toJson(this);
	}
}
