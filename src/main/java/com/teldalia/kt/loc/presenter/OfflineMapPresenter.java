/*
 * Presents the offline-map city list: it reverse-geocodes where each wearer is, turns the
 * resulting place names and the cities saved for download into OfflineMapCity entries, and passes
 * the sorted list to the view. The constructor registers a receiver for reverse-geocode results,
 * and init must run before anything else because it creates locationUtil, cityList, cityPrefs and
 * the engine. Once every expected result has arrived, the receiver sends message 0, which starts a
 * background load; message 2 brings the loaded list back to the handler's thread to be merged and
 * shown. Downloads are recorded in shared preferences as a JSON array, and most list refreshes go
 * through handler message 3.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.CurrentCityData;
import com.teldalia.kt.loc.inf.IOfflineMapPresenter;
import com.teldalia.kt.loc.inf.IOfflineMapView;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.OffLineMapManagerEngine;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineMapPresenter implements IOfflineMapPresenter {

	/**
	 * Preferences key whose value is a JSON array of objects with "city" and "state" fields, one
	 * per city queued for download, stored in the "key_offline_maps_set" file.
	 */
	private static final String DOWNLOAD_MAP = "download_map";
	private final String tag = "OfflineMapActivity";
	private Context context;
	private IOfflineMapView view;
	private OffLineMapManagerEngine offlineMapEngine;
	private SharedPreferences cityPrefs;
	/**
	 * Each entry is a map with the single key "city"; entries are added by message 2 and
	 * onCityResult and are kept sorted by city name.
	 */
	private List<Map<String, OfflineMapCity>> cityList = null;// 包括已下载和未下载的城市信息列表
	private LatLng center;// 中心点
	private double latitude = 0;
	private double longitude = 0;
	private String regeocodedAddress;// 逆地址编码
	private LocationAMapUtil locationUtil;// 逆地址编码工具类
	public int selectedIndex;// 选中地图的索引
	/**
	 * Holds one reverse-geocoded address per located wearer until all have arrived, then only the
	 * distinct ones in arrival order; LoadCitiesThread reads it.
	 */
	public List<String> cityNames = new ArrayList<String>();// 保存宝贝所在城市名称
	private CopyOnWriteArrayList<Wearer> wearerList;
	/**
	 * Starts as a copy of the wearer list and loses each wearer whose stored coordinates are zero;
	 * its size is the number of geocode results the receiver waits for.
	 */
	private CopyOnWriteArrayList<Wearer> wearersWithLocation;
	private LatLng deviceLatLng;// 设备自己的位置
	private CopyOnWriteArrayList<Wearer> wearers;// 宝贝列表
	private CurrentCityData currentCityData;

	public OfflineMapPresenter(Context context, IOfflineMapView view) {
		this.context = context;
		this.view = view;
		// Sets the map SDK's offline storage folder before init creates the engine; the value is
		// an empty string when external storage is not mounted.
		MapsInitializer.sdcardDir = getMapDirectory();
		registerRegeocodeReceiver();
	}

	/**
	 * Must be called before regeocodeWearers or any city method, since those use locationUtil,
	 * cityList, cityPrefs and offlineMapEngine, which are created only here.
	 */
	public void init() {
		if (LoveSdk.getLoveSdk().wearerManager != null)
			wearers = LoveSdk.getLoveSdk().wearerManager.mWearers;

		locationUtil = new LocationAMapUtil(context);
		locationUtil.setSource("offline");
		cityList = new ArrayList<Map<String, OfflineMapCity>>();
		cityPrefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
		offlineMapEngine = OffLineMapManagerEngine.getInstance(context);
		offlineMapEngine.setPresenter(this);
	}

	private void registerRegeocodeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.babyband.regeocode");
		context.registerReceiver(regeocodeReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
	}

	/**
	 * Collects geocode results; any other action that reaches the filter is ignored.
	 */
	BroadcastReceiver regeocodeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.teldalia.kt.babyband.regeocode")) {
				regeocodedAddress = locationUtil.getRegeocodeResult();
				cityNames.add(regeocodedAddress);
				// For example, with three located wearers and results "Shenzhen", "Guangzhou",
				// "Shenzhen", the third result meets the count and the list becomes "Shenzhen",
				// "Guangzhou".
				if (cityNames.size() == wearersWithLocation.size()) {
					// A LinkedHashSet removes duplicates but keeps the order in which the names
					// first arrived.
					Set<String> set = new LinkedHashSet<String>();
					set.addAll(cityNames);
					cityNames.clear();
					cityNames.addAll(set);
					// Message 0 starts LoadCitiesThread, so city lookups run off the handler's
					// thread.
					handler.sendEmptyMessage(0);
				}
			}
		}
	};

	/**
	 * Returns the map path with a trailing slash; mkdir creates only the last folder of the path,
	 * not missing parents.
	 */
	private String getMapDirectory() {
		String path = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File filter = new File(Utils.MAP_PATH);
			if (!filter.exists())
				filter.mkdir();
			path = filter.toString() + "/";
		}
		return path;
	}

	/**
	 * Requests one reverse-geocode per wearer that has a usable position; the answers come back
	 * asynchronously through regeocodeReceiver. Any exception ends the loop silently.
	 */
	public void regeocodeWearers() {
		try {
			wearerList = LoveSdk.getLoveSdk().getWearers();
			if (wearerList != null) {
				wearersWithLocation = new CopyOnWriteArrayList<Wearer>();
				wearersWithLocation.addAll(wearerList);
				view.notifyShowDialog(context.getString(R.string.is_loading));
				for (int i = 0; i < wearerList.size(); i++) {
					String imei = wearerList.get(i).imei;
					// When no wearer locations are known at all, the phone's own position is
					// geocoded once for each wearer, so the same address arrives N times and the
					// receiver reduces it to one.
					if (LoveSdk.getLoveSdk().wearerLocations == null || LoveSdk.getLoveSdk().wearerLocations.size() == 0) {
						deviceLatLng = LocationMobileAMapUtil.getLatLng();
						latitude = deviceLatLng.latitude;
						longitude = deviceLatLng.longitude;
						locationUtil.regeocode(new LatLonPoint(latitude, longitude));
					} else {
						// A latitude or longitude of exactly zero counts as no fix, and the wearer
						// is removed so the receiver does not wait for a result that will never
						// come.
						if (LoveSdk.getLoveSdk().wearerLocations.get(imei).loc.getLat() != 0 && LoveSdk.getLoveSdk().wearerLocations.get(imei).loc.getLon() != 0) {
							center = new LatLng(LoveSdk.getLoveSdk().wearerLocations.get(imei).loc.getLat(), LoveSdk.getLoveSdk().wearerLocations.get(imei).loc.getLon());
							latitude = center.latitude;
							longitude = center.longitude;
							locationUtil.regeocode(new LatLonPoint(latitude, longitude));
						} else {
							wearersWithLocation.remove(wearerList.get(i));
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Merges the saved download list into cityList after a city-picking screen returns; any result
	 * code other than 200 only refreshes the adapter.
	 */
	public void onCityResult(int resultCode, Intent data) {
		if (resultCode == 200) {
			data.getStringExtra("cityName");
			cityPrefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
			try {
				// If the preferences file is empty, nothing is merged and no refresh message is
				// sent.
				if (!cityPrefs.getAll().isEmpty()) {
					String str = cityPrefs.getString(DOWNLOAD_MAP, null);
					JSONArray array = new JSONArray(str);
					List<Map<String, OfflineMapCity>> cityNameList = new ArrayList<Map<String, OfflineMapCity>>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = new JSONObject(array.get(i).toString());
						String name = obj.get("city").toString();
						Map<String, OfflineMapCity> map = new HashMap<String, OfflineMapCity>();
						map.put("city", offlineMapEngine.getCity(name));
						cityNameList.add(map);
					}
					cityList.addAll(cityNameList);

					// HashMap equality compares the "city" values, so a duplicate is removed only
					// when OfflineMapCity.equals reports the two as equal.
					Set<Map<String, OfflineMapCity>> set = new LinkedHashSet<Map<String, OfflineMapCity>>();
					set.addAll(cityList);
					cityList.clear();
					cityList.addAll(set);
					// Sorts ascending by String.compareTo, which compares UTF-16 code units, so
					// "Beijing" comes before "Shanghai"; a null name throws, which the catch below
					// handles, and message 3 is then skipped.
					Collections.sort(cityList, new Comparator<Object>() {
						@Override
						public int compare(Object lhs, Object rhs) {
							return compareMaps((Map<String, OfflineMapCity>) lhs, (Map<String, OfflineMapCity>) rhs);
						}

						public int compareMaps(Map<String, OfflineMapCity> left, Map<String, OfflineMapCity> right) {
							String c1 = left.get("city").getCity();
							String c2 = right.get("city").getCity();
							return c1.compareTo(c2);
						}
					});
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Stores the list position so the view can read it later through the public selectedIndex
	 * field.
	 */
	public void setSelectedCity(String name, int index) {
		offlineMapEngine.selectCity(name);
		selectedIndex = index;
	}

	public void downloadCity(String name) {
		offlineMapEngine.downloadCity(name, OffLineMapManagerEngine.MINE);
		// The refresh is delayed by one second, so the adapter shows the state the engine reports
		// after the download starts.
		handler.sendEmptyMessageDelayed(3, 1000);
	}

	/**
	 * Appends {"city": name, "state": 0} to the saved JSON array unless that name is already
	 * present; the commit writes synchronously.
	 */
	public void addDownloadCity(String name) {
		try {
			cityPrefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
			// An empty preferences file and an empty saved array both produce a new one-element
			// array.
			if (!cityPrefs.getAll().isEmpty()) {
				String str = cityPrefs.getString(DOWNLOAD_MAP, null);
				JSONArray array = new JSONArray(str);
				if (array.length() == 0) {
					JSONArray newArray = new JSONArray();
					JSONObject newObj = new JSONObject();
					newObj.put("city", name);
					newObj.put("state", 0);
					newArray.put(newObj);
					SharedPreferences.Editor editor = cityPrefs.edit();
					editor.putString(DOWNLOAD_MAP, newArray.toString());
					editor.commit();
				} else {
					List<String> cityNameList = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = new JSONObject(array.get(i).toString());
						String cityname = obj.get("city").toString();
						cityNameList.add(cityname);
					}
					// Names are compared exactly, so a city that is already saved is not added a
					// second time.
					if (!cityNameList.contains(name)) {
						JSONObject newObj = new JSONObject();
						newObj.put("city", name);
						newObj.put("state", 0);
						array.put(array.length(), newObj);
						SharedPreferences.Editor editor = cityPrefs.edit();
						editor.putString(DOWNLOAD_MAP, array.toString());
						editor.commit();
					}
				}
			} else {
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("city", name);
				obj.put("state", 0);
				array.put(obj);
				SharedPreferences.Editor editor = cityPrefs.edit();
				editor.putString(DOWNLOAD_MAP, array.toString());
				editor.commit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The position must refer to the same entry in cityList; the view is notified directly rather
	 * than through the handler.
	 */
	public void removeCity(String cityName, int position) {
		offlineMapEngine.removeCity(cityName);
		cityList.remove(position);
		view.notifyAdapterDataChanged(cityList);
	}

	public void refreshList() {
		// cityList stays null until init runs, and calls made before then do nothing.
		if (cityList != null) {
			if (handler != null) {
				handler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	public void refreshAdapter() {
		handler.sendEmptyMessage(3);
	}

	@Override
	public void updateCityState(Map<String, String> cityStateMap) {
		// Every entry whose name matches gets the new state; a state that is missing or not a
		// number makes Integer.parseInt throw NumberFormatException to the caller.
		String name = cityStateMap.get("name");
		String state = cityStateMap.get("state");
		for (int i = 0; i < cityList.size(); i++) {
			if (cityList.get(i).get("city").getCity().equals(name)) {
				cityList.get(i).get("city").setState(Integer.parseInt(state));
			}
		}
		handler.sendEmptyMessageDelayed(3, 1000);
	}

	@Override
	public void showOperationSucceeded() {
		// Routed through message 4 so the toast is shown on the handler's thread.
		handler.sendEmptyMessage(4);
	}

	/**
	 * Pending handler messages are dropped before view is nulled; a city load that ends later is
	 * ignored by message 2.
	 */
	public void release() {
		cityList.clear();
		offlineMapEngine.destroy();
		context.unregisterReceiver(regeocodeReceiver);
		handler.removeCallbacksAndMessages(null);
		context = null;
		view = null;
	}

	/**
	 * Runs the engine lookups on a worker thread and posts the result as message 2 instead of
	 * touching cityList.
	 */
	private class LoadCitiesThread extends Thread {
		@Override
		public void run() {
			super.run();
			List<Map<String, OfflineMapCity>> loaded = new ArrayList<Map<String, OfflineMapCity>>();
			try {
				for (int i = 0; i < cityNames.size(); i++) {
					OfflineMapCity city = offlineMapEngine.getCity(cityNames.get(i));
					Map<String, OfflineMapCity> cityMap = new HashMap<String, OfflineMapCity>();
					cityMap.put("city", city);
					loaded.add(cityMap);
				}

				// Second pass: every saved download is added, and saved cities that were also
				// geocoded replace their earlier entry.
				String str = cityPrefs.getString(DOWNLOAD_MAP, null);
				JSONArray array = new JSONArray(str);
				if (array.length() != 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						if (!cityNames.contains(obj.getString("city"))) {
							OfflineMapCity city = offlineMapEngine.getCity(obj.getString("city"));
							Map<String, OfflineMapCity> map = new HashMap<String, OfflineMapCity>();
							map.put("city", city);
							loaded.add(map);
						} else {
							// The geocoded entry is removed and a fresh lookup is added at the
							// end; if no loaded entry matched, a map holding null is added.
							OfflineMapCity city = null;
							for (int j = 0; j < loaded.size(); j++) {
								if (loaded.get(j).get("city").getCity().equals(obj.getString("city"))) {
									city = offlineMapEngine.getCity(obj.getString("city"));
									loaded.remove(j);
								}
							}
							Map<String, OfflineMapCity> map = new HashMap<String, OfflineMapCity>();
							map.put("city", city);
							loaded.add(map);
						}
					}
				}
			} catch (Exception e) {
				// Any exception stops the loading, but the partly built list is still posted.
				e.getCause();
			}
			handler.obtainMessage(2, loaded).sendToTarget();
		}
	}

	/**
	 * Message codes: 0 starts the background load, 2 merges and shows the loaded list, 3 refreshes
	 * the adapter, 4 shows the success toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new LoadCitiesThread().start();
				break;

			case 2:
				if (cityList != null && view != null) {
					// The loaded entries are appended to whatever cityList already holds before it
					// is sorted.
					cityList.addAll((List<Map<String, OfflineMapCity>>) msg.obj);
					try {
						Collections.sort(cityList, new Comparator<Object>() {
							@Override
							public int compare(Object lhs, Object rhs) {
								return compareMaps((Map<String, OfflineMapCity>) lhs, (Map<String, OfflineMapCity>) rhs);
							}

							public int compareMaps(Map<String, OfflineMapCity> left, Map<String, OfflineMapCity> right) {
								String c1 = left.get("city").getCity();
								String c2 = right.get("city").getCity();
								return c1.compareTo(c2);
							}
						});
					} catch (Exception e) {
						e.getCause();
					}
					view.notifyCreateAdapter(cityList);
					view.notifyDismissDialog();
				}
				break;

			case 3:
				// An empty list does not trigger a view update.
				if (cityList != null && cityList.size() != 0) {
					view.notifyAdapterDataChanged(cityList);
				}
				break;

			case 4:
				view.notifyToast(context.getString(R.string.operation_succ));
				break;

			default:
				break;
			}
		}
	};

}
