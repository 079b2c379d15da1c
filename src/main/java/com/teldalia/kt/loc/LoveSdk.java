package com.teldalia.kt.loc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.GameData;
import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.data.WishesData;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.data.response.TrackerRelationResponseData;
import com.teldalia.kt.loc.data.response.TrackerTariffDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide state: the account, the wearer list and the current wearer, the per-watch caches that
 * reply packets fill and screens read, the BLE link state and the notice dialogs.
 * <p>
 * Callers reach the same thing under several names. Maps shared by several names are one map
 * object. Values that callers re-assign (the current wearer, the wearer holder, the relation
 * query result and two one-shot flags) are plain fields that every access through
 * {@link #getLoveSdk()} settles first: a name assigned since the last access wins and is copied
 * to its other names, so every name reads what was stored under any of them.
 */
public class LoveSdk {

	/** Avatar cache, wearerId to head image. */
	public static final Map<String, Bitmap> mHeadImgMap = map();
	/** Session token of the long socket, from the connect reply. */
	public static String token;

	private static final LoveSdk sdk = new LoveSdk();

	// ---- re-assignable values, each under several names (see settle()) ----
	/** The current watch: currentWearer = selectedWearer = d = wearer = getCurrentWearer() = b(). */
	public Wearer currentWearer, selectedWearer, d, wearer;
	/** Wearer list and watch settings: trackerData = c = wearerData = wearerHolder = wearerManager = wearerParaManager. */
	public TrackerData trackerData, c, wearerData, wearerHolder, wearerManager, wearerParaManager;
	/** The same list as getWearers(). */
	public CopyOnWriteArrayList<Wearer> wearerList;
	/** Last tracker relation query result: relationPara = relationTracker. */
	public TrackerRelationResponseData relationPara, relationTracker;
	/** A wearer was bound or added; home selects the newest one: newWearerBound = wearerAdded = isNewWearerAdded = z. */
	public boolean newWearerBound, wearerAdded, isNewWearerAdded, z;
	/** The wearer list changed; home reloads it: needRefreshWearers = wearerUpdated = wearersChanged. */
	public boolean needRefreshWearers, wearerUpdated, wearersChanged;

	// ---- one-name flags and values ----
	public boolean showAddGuide = true, showAddOkGuide = true;
	public boolean isRequestingBle, autoConnect, isAdminRole, pendingVideoCall;
	public boolean firstWearerQuery = true;
	public Wearer contactsWearer;
	public InsurancePolicy h;
	public boolean i;
	public InsuranceCompany j;
	/** whether school-safety alerts are pushed for home and school. */
	public int O;

	// ---- per-watch maps, keyed by imei unless noted; several names = one map ----
	/** productId (model) = p = productIdMap = deviceTypeMap = wearerTypes = deviceTypes. */
	public final Map<String, String> p = map();
	public final Map<String, String> productIdMap = p, deviceTypeMap = p, wearerTypes = p, deviceTypes = p;
	/** product functions = o = functionMap = productFunMap. */
	public final Map<String, List<Integer>> o = map();
	public final Map<String, List<Integer>> functionMap = o, productFunMap = o;
	/** software version = q = sVerMap = softwareVersionMap. */
	public final Map<String, String> q = map();
	public final Map<String, String> sVerMap = q, softwareVersionMap = q;
	/** firmware version. */
	public final Map<String, String> r = map();
	/** family numbers from the login reply. */
	public final Map<String, List<FamilyNumber>> s = map();
	/** quiet times = u = quietTimeMap. */
	public final Map<String, List<QuietTime>> u = map();
	public final Map<String, List<QuietTime>> quietTimeMap = u;
	/** app contacts = familyNumMap = t = newFamilyNumberMap. */
	public final Map<String, List<NewFamilyNumData>> familyNumMap = map();
	public final Map<String, List<NewFamilyNumData>> t = familyNumMap, newFamilyNumberMap = familyNumMap;
	/** legacy family numbers = familyNumberMap = familyNumbers. */
	public final Map<String, List<FamilyNumber>> familyNumberMap = map();
	public final Map<String, List<FamilyNumber>> familyNumbers = familyNumberMap;
	/** last location/status report = trackerLeastMap = wearerLocations = trackerDataMap = trackerStatusMap. */
	public final Map<String, TrackerLeastData> trackerLeastMap = map();
	public final Map<String, TrackerLeastData> wearerLocations = trackerLeastMap, trackerDataMap = trackerLeastMap,
			trackerStatusMap = trackerLeastMap;
	/** wearers by key ("adminInfo" or imei) = wearerMap = wearerInfoMap. */
	public final Map<String, Wearer> wearerMap = map();
	public final Map<String, Wearer> wearerInfoMap = wearerMap;
	/** wearer waiting for the bind to finish ("bindInfo"). */
	public final Map<String, Wearer> W = map();
	/** SMS receive switch = Q = smsReceiveSwitches. */
	public final Map<String, Integer> Q = map();
	public final Map<String, Integer> smsReceiveSwitches = Q;
	/** X2 settings = R_2 = x2SettingMap. */
	public final Map<String, X2SettingData> R_2 = map();
	public final Map<String, X2SettingData> x2SettingMap = R_2;
	/** X2 installed apps = S = x2AppListMap. */
	public final Map<String, List<X2AppData>> S = map();
	public final Map<String, List<X2AppData>> x2AppListMap = S;
	/** X2 per-app settings, keyed by package = T = x2AppDataMap. */
	public final Map<String, X2AppData> T = map();
	public final Map<String, X2AppData> x2AppDataMap = T;
	/** scheduled power on/off. */
	public final Map<String, AutoPowerResponseData> P = map();
	/** school-safety places, times and alert logs. */
	public final Map<String, List<NewLocalertData>> L = map();
	public final Map<String, List<NewLocalertTimeData>> M = map();
	public final Map<String, List<LocAlertLogData>> N = map();
	/** wishes from the watch. */
	public final Map<String, List<WishesData>> x = map();
	/** game status. */
	public final Map<String, GameData> w = map();
	public final Map<String, String> apiKeyMap = map();
	/** latest taunt id per user. */
	public final Map<String, String> tauntIds = map();

	private final Map<String, List<LocationAlertData>> locationAlerts = map();
	private final Map<String, List<TrackerBluFriendsData>> bluFriends = map();
	/** tariff query results, keyed by wearer id. */
	private final Map<String, TrackerTariffDataResponseData> tariffs = map();
	private final Map<String, Boolean> bleStates = map();
	private final Map<String, Boolean> bleRequests = map();
	private String accountId = "";

	private Wearer lastWearer;
	private TrackerData lastHolder;
	private TrackerRelationResponseData lastRelation;
	private boolean lastBound, lastRefresh;

	private LoveSdk() {
		trackerData = new TrackerData(new CopyOnWriteArrayList<Wearer>());
		settle();
	}

	public static LoveSdk getLoveSdk() {
		sdk.settle();
		return sdk;
	}

	/** Copies a value assigned under one name to its other names. */
	private synchronized void settle() {
		lastWearer = pick(lastWearer, currentWearer, selectedWearer, d, wearer);
		currentWearer = selectedWearer = d = wearer = lastWearer;
		TrackerData holder = pick(lastHolder, trackerData, c, wearerData, wearerHolder, wearerManager, wearerParaManager);
		if (holder == null) {
			holder = new TrackerData(new CopyOnWriteArrayList<Wearer>());
		}
		lastHolder = trackerData = c = wearerData = wearerHolder = wearerManager = wearerParaManager = holder;
		getWearers();
		lastRelation = pick(lastRelation, relationPara, relationTracker);
		relationPara = relationTracker = lastRelation;
		lastBound = pick(lastBound, newWearerBound, wearerAdded, isNewWearerAdded, z);
		newWearerBound = wearerAdded = isNewWearerAdded = z = lastBound;
		lastRefresh = pick(lastRefresh, needRefreshWearers, wearerUpdated, wearersChanged);
		needRefreshWearers = wearerUpdated = wearersChanged = lastRefresh;
	}

	/** Maps take null values (replies may lack a field) and are shared between threads. */
	private static <V> Map<String, V> map() {
		return Collections.synchronizedMap(new HashMap<String, V>());
	}

	@SafeVarargs
	private static <V> V pick(V last, V... names) {
		for (V v : names) {
			if (v != last) {
				return v;
			}
		}
		return last;
	}

	// ---- account ----

	public String getUserId() {
		return accountId;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getAccount() {
		return accountId;
	}

	public String getCurrentMemberId() {
		return accountId;
	}

	public String a() {
		return accountId;
	}

	/** The account id given by the connect reply. */
	public void a(String id) {
		setCurrentAccount(id);
	}

	public void setCurrentAccount(String id) {
		accountId = id == null ? "" : id;
	}

	public String getLoginInfo() {
		return "account=" + accountId + ", loginType=" + LoveAroundApp.getLoginType()
				+ ", wearers=" + getWearers().size();
	}

	/** Forgets the session: account and token. */
	public void clearLoginData() {
		token = null;
		setCurrentAccount("");
	}

	/** Forgets the session and everything cached for the account. */
	public synchronized void clearUserData() {
		clearLoginData();
		getWearers().clear();
		trackerData.mWearerSets.clear();
		currentWearer = null;
		contactsWearer = null;
		relationPara = null;
		h = null;
		j = null;
		i = false;
		O = 0;
		firstWearerQuery = true;
		mHeadImgMap.clear();
		for (Map<String, ?> map : allMaps()) {
			map.clear();
		}
		W.clear();
		T.clear();
		wearerMap.clear();
		tauntIds.clear();
		tariffs.clear();
		bleStates.clear();
		bleRequests.clear();
	}

	/** Called after the account was forced offline. */
	public void release() {
		clearUserData();
	}

	/** Stops the long socket service. */
	public static void endSocket(Context context) {
		SocketUtils.stopSocketService(context);
	}

	/** Directory for media received over the socket, one per account. */
	public String getFileDir() {
		File dir = Utils.mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = Utils.mContext.getFilesDir();
		}
		dir = new File(dir, "chat/" + Utils.getStringSharedPreferences(Utils.mContext, "key_nameex", SocketManager.loginMethod));
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	// ---- wearers ----

	public CopyOnWriteArrayList<Wearer> getWearers() {
		if (trackerData.mWearers == null) {
			trackerData.mWearers = new CopyOnWriteArrayList<Wearer>();
		}
		return wearerList = trackerData.mWearers;
	}

	public CopyOnWriteArrayList<Wearer> getWearerList() {
		return getWearers();
	}

	public CopyOnWriteArrayList<Wearer> c() {
		return getWearers();
	}

	public Wearer getCurrentWearer() {
		return currentWearer;
	}

	public Wearer getSelectedWearer() {
		return currentWearer;
	}

	public Wearer b() {
		return currentWearer;
	}

	/** The wearer chosen through the SDK, which is the current one. */
	public Wearer getSdkWearer() {
		return currentWearer;
	}

	public Wearer getDefaultWearer() {
		List<Wearer> list = getWearers();
		return list.isEmpty() ? null : list.get(0);
	}

	public Wearer getWearerByImei(String imei) {
		if (imei == null) {
			return null;
		}
		for (Wearer wr : getWearers()) {
			if (imei.equals(wr.imei)) {
				return wr;
			}
		}
		return null;
	}

	public Wearer b(String imei) {
		return getWearerByImei(imei);
	}

	/** Name of the watch with this imei, or null for an unknown watch. */
	public String getWearerName(String imei) {
		Wearer wr = getWearerByImei(imei);
		return wr == null ? null : wr.getWearerName();
	}

	/** Name of the watch with this imei, or the imei itself for an unknown watch. */
	public String getWearerNameByImei(String imei) {
		String name = getWearerName(imei);
		return TextUtils.isEmpty(name) ? imei : name;
	}

	public String getTrackerName(String imei) {
		return getWearerNameByImei(imei);
	}

	public String h(String imei) {
		return getWearerNameByImei(imei);
	}

	/** Wearer id of the watch with this imei (the imei for an unknown watch). */
	public String i(String imei) {
		Wearer wr = getWearerByImei(imei);
		return wr == null ? imei : wr.getWearerId();
	}

	/**
	 * After a new wearer list: the current wearer becomes the new object with the same imei,
	 * else the first wearer. Models and functions of the listed watches are recorded.
	 */
	public synchronized void updateCurrentWearer() {
		List<Wearer> list = getWearers();
		Wearer now = currentWearer == null ? null : getWearerByImei(currentWearer.imei);
		currentWearer = now != null ? now : (list.isEmpty() ? null : list.get(0));
		for (Wearer wr : list) {
			if (wr.imei != null && !TextUtils.isEmpty(wr.productId) && !p.containsKey(wr.imei)) {
				p.put(wr.imei, wr.productId);
				List<Integer> funs = Utils.mFunMap.get(wr.productId.toLowerCase());
				if (funs != null) {
					o.put(wr.imei, funs);
				}
			}
		}
	}

	/** A wearer was added to the list locally. */
	public void updateWearers() {
		updateCurrentWearer();
		needRefreshWearers = true;
	}

	/** The server changed the wearer list: ask for it again. */
	public void refreshWearerList() {
		SocketManager.addWearerQueryPkg();
	}

	/** A wearer query is on its way: sync the per-watch data once it arrives. */
	public void w() {
		firstWearerQuery = true;
		needRefreshWearers = true;
	}

	/** Drops what is cached for watches that are no longer in the list. */
	public void onWearerQueryFinished() {
		List<String> gone = new ArrayList<String>();
		for (Map<String, ?> map : allMaps()) {
			synchronized (map) {
				for (String imei : map.keySet()) {
					if (getWearerByImei(imei) == null && !gone.contains(imei)) {
						gone.add(imei);
					}
				}
			}
		}
		if (!getWearers().isEmpty()) {
			for (String imei : gone) {
				clearWearerCache(imei);
			}
		}
	}

	public void syncWearerSettings() {
		for (Wearer wr : getWearers()) {
			SocketManager.addTrackerInfoGetPkg(wr.imei);
			SocketManager.addQuietTimeQueryPkg(wr.imei);
		}
	}

	public void syncWearerMessages() {
		for (Wearer wr : getWearers()) {
			SocketManager.addTrackerWishesGetPkg(wr.imei);
		}
	}

	public void syncWearerAlerts() {
		SocketManager.addNewLocAlertQueryPkg();
		for (Wearer wr : getWearers()) {
			if (wr.areas != null && wr.areas.size() > 0) {
				SocketManager.addAlertAreaGetPkg(wr.areas.get(0).id);
			}
		}
	}

	public void syncWearerLocations() {
		for (Wearer wr : getWearers()) {
			SocketManager.addTrackerWifiLocQueryPkg(wr.imei);
		}
	}

	public void syncWearerStatus() {
		for (Wearer wr : getWearers()) {
			SocketManager.addTSetsGetPkg(wr.imei, "1");
		}
	}

	private List<Map<String, ?>> allMaps() {
		List<Map<String, ?>> maps = new ArrayList<Map<String, ?>>();
		Collections.<Map<String, ?>>addAll(maps, p, o, q, r, s, u, familyNumMap, familyNumberMap, trackerLeastMap, Q,
				R_2, S, P, L, M, N, x, w, apiKeyMap, locationAlerts, bluFriends);
		return maps;
	}

	/** Drops everything cached for one watch. */
	public synchronized void clearWearerCache(String imei) {
		for (Map<String, ?> map : allMaps()) {
			map.remove(imei);
		}
		wearerMap.remove(imei);
		bleStates.remove(imei);
		bleRequests.remove(imei);
		dropWearerSets(imei);
	}

	// ---- watch settings ----

	/** The watch was reset to factory settings: its cached settings, alerts and logs are void. */
	public synchronized void resetWearerData(String imei) {
		if (imei == null) {
			return;
		}
		dropWearerSets(imei);
		for (Map<String, ?> map : allMaps()) {
			if (map != p && map != o && map != q && map != r && map != s
					&& map != familyNumMap && map != familyNumberMap && map != trackerLeastMap) {
				map.remove(imei);
			}
		}
	}

	private void dropWearerSets(String imei) {
		List<WearerPara> drop = new ArrayList<WearerPara>();
		for (WearerPara para : trackerData.mWearerSets) {
			if (imei.equals(para.imei)) {
				drop.add(para);
			}
		}
		trackerData.mWearerSets.removeAll(drop);
	}

	public boolean hasWearerSetting(String imei) {
		return trackerData.getWearerSets(imei) != null && trackerData.getWearerSets(imei).size() > 0;
	}

	/** keep false drops the stored settings of the watch and its BLE link. */
	public void setWearerSetting(Context context, String imei, boolean keep) {
		if (!keep) {
			dropWearerSets(imei);
			setBleConnectState(context, imei, false);
		}
	}

	// ---- alerts ----

	/** Location alerts from a query reply, grouped by watch. */
	public void b(List<LocationAlertData> alerts) {
		if (alerts == null) {
			return;
		}
		Map<String, List<LocationAlertData>> byImei = new HashMap<String, List<LocationAlertData>>();
		for (LocationAlertData a : alerts) {
			if (a.imei == null) {
				continue;
			}
			if (!byImei.containsKey(a.imei)) {
				byImei.put(a.imei, new ArrayList<LocationAlertData>());
			}
			byImei.get(a.imei).add(a);
		}
		locationAlerts.putAll(byImei);
	}

	/** Cached school-safety alert log of a watch. */
	public List<LocAlertLogData> H(String imei) {
		return imei == null ? null : N.get(imei);
	}

	/** Orders the cached alert log of a watch newest first. */
	public void J(String imei) {
		List<LocAlertLogData> logs = H(imei);
		if (logs == null) {
			return;
		}
		List<LocAlertLogData> sorted = new ArrayList<LocAlertLogData>(logs);
		Collections.sort(sorted, new Comparator<LocAlertLogData>() {
			@Override
			public int compare(LocAlertLogData l, LocAlertLogData r) {
				String a = l.tldTime == null ? "" : l.tldTime;
				String b = r.tldTime == null ? "" : r.tldTime;
				return b.compareTo(a);
			}
		});
		N.put(imei, sorted);
	}

	/** Drops the alert settings of a watch (areas, school-safety places and times). */
	public void clearWearerAlerts(String imei) {
		locationAlerts.remove(imei);
		L.remove(imei);
		M.remove(imei);
	}

	/** Drops the alert log of a watch. */
	public void clearWearerAlertInfo(String imei) {
		N.remove(imei);
	}

	/** Whether the watch is inside one of its enabled quiet (call disabled) periods now. */
	public static boolean isInForbiddenTime(String imei) {
		List<QuietTime> times = imei == null ? null : getLoveSdk().quietTimeMap.get(imei);
		if (times == null) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday = 0
		String hhmm = String.format(Locale.US, "%02d%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		for (QuietTime qt : times) {
			String bg = qt.getMuteBg(), ed = qt.getMuteEd();
			if (!qt.enabled || bg == null || ed == null) {
				continue;
			}
			if (!TextUtils.isEmpty(qt.week) && (qt.week.length() <= day || qt.week.charAt(day) != '1')) {
				continue;
			}
			boolean in = bg.compareTo(ed) <= 0 ? hhmm.compareTo(bg) >= 0 && hhmm.compareTo(ed) < 0
					: hhmm.compareTo(bg) >= 0 || hhmm.compareTo(ed) < 0;
			if (in) {
				return true;
			}
		}
		return false;
	}

	// ---- Bluetooth friends, tariff ----

	public List<TrackerBluFriendsData> getTrackerBluFriends(String imei) {
		List<TrackerBluFriendsData> list = imei == null ? null : bluFriends.get(imei);
		return list == null ? new ArrayList<TrackerBluFriendsData>() : list;
	}

	public void b(String imei, List<TrackerBluFriendsData> friends) {
		if (imei != null) {
			bluFriends.put(imei, friends == null ? new ArrayList<TrackerBluFriendsData>() : friends);
		}
	}

	public void a(String wearerId, TrackerTariffDataResponseData tariff) {
		if (wearerId != null && tariff != null) {
			tariffs.put(wearerId, tariff);
		}
	}

	public TrackerTariffDataResponseData getTariff(String wearerId) {
		return tariffs.get(wearerId);
	}

	// ---- BLE ----

	public boolean isBleConnected(String imei) {
		return imei != null && Boolean.TRUE.equals(bleStates.get(imei));
	}

	/** Records the link state and tells the BLE side (connected, or close the link). */
	public void setBleConnectState(Context context, String imei, boolean connected) {
		if (imei == null) {
			return;
		}
		boolean was = isBleConnected(imei);
		bleStates.put(imei, connected);
		if (!connected) {
			bleRequests.remove(imei);
		}
		if (was != connected && context != null) {
			if (connected) {
				SendBroadcasts.sendBleConnected(context, imei);
			} else {
				SendBroadcasts.sendBleGattClose(context, imei);
			}
		}
	}

	/**
	 * Asks for a BLE link to the watch. With Bluetooth off, an activity asks the user to switch
	 * it on (request 1005, answered in MainActivity.onActivityResult).
	 */
	public void connectBle(Context context, String imei, boolean auto) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || imei == null) {
			return;
		}
		autoConnect = auto;
		if (!adapter.isEnabled()) {
			if (context instanceof Activity && !isRequestingBle) {
				isRequestingBle = true;
				((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1005);
			}
			return;
		}
		if (!isBleConnected(imei)) {
			bleRequests.put(imei, auto);
		}
	}

	/** Bluetooth went off for a watch. */
	public void r(String imei) {
		setBleConnectState(Utils.mContext, imei, false);
	}

	/** The BLE side reports a lost link; devices are named by the watch imei. */
	public void handleBleDisconnect(String mac) {
		if (mac != null) {
			bleStates.put(mac, false);
		}
	}

	public String getBleDeviceName(String mac) {
		return getWearerNameByImei(mac);
	}

	// ---- notices ----

	/** A notice dialog on an activity; other contexts get a toast. */
	public static void showNotifiDialog(Context context, String title, String msg) {
		if (context == null) {
			return;
		}
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			return;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(context.getString(R.string.dialog_ok), null).show();
	}

	private void notice(Context context, String msg) {
		if (context != null) {
			showNotifiDialog(context, context.getString(R.string.title_warning), msg);
		}
	}

	public void notifyBleConnected(Context context, String deviceName) {
		if (context != null) {
			notice(context, context.getString(R.string.blu_connect_suess, getBleDeviceName(deviceName)));
		}
	}

	public void d(Context context, String deviceName) {
		notifyBleConnected(context, deviceName);
	}

	public void notifyBleDisconnected(Context context, String deviceName) {
		if (context != null) {
			notice(context, context.getString(R.string.blu_notify_dis, getBleDeviceName(deviceName)));
		}
	}

	public void e(Context context, String deviceName) {
		notifyBleDisconnected(context, deviceName);
	}

	public void notifyCannotFindWatch(Context context, String deviceName) {
		if (context != null) {
			notice(context, context.getString(R.string.blu_can_no_find, getBleDeviceName(deviceName)));
		}
	}

	public void c(Context context, String deviceName) {
		notifyCannotFindWatch(context, deviceName);
	}

	public void notifyHit(Context context, int level, String name, String imei) {
		if (context != null) {
			notice(context, context.getString(R.string.hit_notify_level, TextUtils.isEmpty(name) ? getWearerNameByImei(imei) : name));
		}
	}

	public void a(Context context, int level, String name, String imei) {
		notifyHit(context, level, name, imei);
	}

	public void notifyLowPower(Context context, int power, String name) {
		if (context != null) {
			notice(context, context.getString(R.string.power_notify_power, name, power + "%"));
		}
	}

	public void a(Context context, int power, String name) {
		notifyLowPower(context, power, name);
	}

	/** The watch was taken off. */
	public void notifyWatch(Context context, String name, String imei) {
		if (context != null) {
			notice(context, context.getString(R.string.watch_taken_off, TextUtils.isEmpty(name) ? getWearerNameByImei(imei) : name));
		}
	}

	public void a(Context context, String name, String imei) {
		notifyWatch(context, name, imei);
	}

	/** Someone asks to bind a watch this user administers: accept (pick a relation) or refuse. */
	public void a(final Context context, String title, String content, final String memberId, final String wearerId) {
		if (!(context instanceof Activity)) {
			showNotifiDialog(context, title, content);
			return;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(false)
				.setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClassName(context, "com.teldalia.kt.loc.activity.DefaltRelationActivity");
						intent.putExtra("memberId", memberId);
						intent.putExtra("wearerId", wearerId);
						intent.putExtra("approval", true);
						intent.putExtra("isApply", true);
						intent.putExtra("fromType", 1);
						context.startActivity(intent);
					}
				})
				.setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SocketManager.addBBApplyAddPkg(memberId, false, 0, "", wearerId);
					}
				}).show();
	}

	/**
	 * The account was logged in elsewhere: the session is dropped and the user may log in again
	 * or leave.
	 */
	public void handleKickOff(final Context context, String msg) {
		clearLoginData();
		if (!(context instanceof Activity)) {
			showNotifiDialog(context, context.getString(R.string.dialog_err_title), context.getString(R.string.dialog_err_more_user_login));
			return;
		}
		new AlertDialog.Builder(context).setTitle(R.string.dialog_err_title)
				.setMessage(TextUtils.isEmpty(msg) ? context.getString(R.string.dialog_err_more_user_login) : msg)
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.dialog_err_login), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.setSharedPreferencesAll(context, false, "key_kot", SocketManager.loginMethod);
						SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.relogin", context);
					}
				})
				.setNegativeButton(context.getString(R.string.dialog_err_exit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceUtil.setExitState(context, true);
						((Activity) context).finish();
					}
				}).show();
	}

	public void handleKotMessage(Context context, String msg) {
		handleKickOff(context, msg);
	}

	public void a(Context context, String msg) {
		handleKickOff(context, msg);
	}

	/** A screen came to the front: the app's pending status-bar notices are cleared. */
	public void onActivityResumed() {
		if (Utils.mContext != null) {
			NotificationManager nm = (NotificationManager) Utils.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				nm.cancelAll();
			}
		}
	}

	public void m() {
		onActivityResumed();
	}
}
