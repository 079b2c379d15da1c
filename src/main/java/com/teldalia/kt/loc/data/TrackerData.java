package com.teldalia.kt.loc.data;

import com.teldalia.kt.loc.data.response.TrackerDataResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wearer list and the per-watch settings (WearerPara) that pushes and replies keep up to date.
 */
public class TrackerData {
	public CopyOnWriteArrayList<Wearer> mWearers;
	public final List<WearerPara> mWearerSets = new CopyOnWriteArrayList<WearerPara>();
	public List<WiFiData> mWifiLocations;

	public TrackerData(List<Wearer> wearers) {
		setWearers(wearers);
	}

	public CopyOnWriteArrayList<Wearer> getWearers() {
		return mWearers;
	}

	public void setWearers(List<Wearer> wearers) {
		if (wearers instanceof CopyOnWriteArrayList) {
			mWearers = (CopyOnWriteArrayList<Wearer>) wearers;
		} else {
			mWearers = wearers == null ? new CopyOnWriteArrayList<Wearer>() : new CopyOnWriteArrayList<Wearer>(wearers);
		}
	}

	private WearerPara find(String imei, String key) {
		for (WearerPara p : mWearerSets) {
			if (p.imei != null && p.imei.equals(imei) && p.key != null && p.key.equals(key)) {
				return p;
			}
		}
		return null;
	}

	public boolean isWearerSetExist(String imei, String key) {
		return find(imei, key) != null;
	}

	public void setWearerParaStatus(String imei, String key, String value, int enable) {
		WearerPara p = find(imei, key);
		if (p != null) {
			p.value = value;
			p.enable = enable;
		}
	}

	/** The settings of one watch, in the order they were first stored. */
	public List<WearerPara> getWearerSets(String imei) {
		List<WearerPara> list = new ArrayList<WearerPara>();
		for (WearerPara p : mWearerSets) {
			if (p.imei != null && p.imei.equals(imei)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The value as a number; -1 when the setting is absent or not a number. */
	public int getWearerParaValue(String imei, String key) {
		WearerPara p = find(imei, key);
		try {
			return p == null ? -1 : Integer.parseInt(p.value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The enable number of a setting; -1 when absent. */
	public int getWearerParaEnable(String imei, String key) {
		WearerPara p = find(imei, key);
		return p == null ? -1 : p.enable;
	}

	/**
	 * Stores the settings a TLD entry carries in st, a JSON array of {"key","value","enable"}
	 * (enable optional). Known keys are updated in place, new ones appended.
	 */
	public void setWearerSets(String imei, TrackerDataResponseData d) {
		if (imei == null || d == null || d.st == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(d.st);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				String key = o.getString("key");
				String value = o.optString("value", "");
				int enable = o.optInt("enable", -1);
				if (isWearerSetExist(imei, key)) {
					setWearerParaStatus(imei, key, value, enable);
				} else {
					mWearerSets.add(new WearerPara(imei, key, value, enable));
				}
			}
		} catch (Exception e) {
		}
	}
}
