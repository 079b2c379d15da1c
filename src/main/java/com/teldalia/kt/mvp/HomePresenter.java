/*
 * Drives the home screen from broadcasts and a HomeModel, keeping shared wearer state in the
 * LoveSdk singleton. The constructor creates the model with itself as the IHomeModel callback,
 * asks the model for the wearer list and registers actionReceiver. The receiver sends each socket
 * action to one of three places: a view call, a change to LoveSdk fields, or onRefreshRequested,
 * which asks the main view to reload messages. Wearer selection runs selectWearer, then the model,
 * then refreshLocation, then showLocation, which moves the map camera. Model callbacks are passed
 * straight on to the view, and destroy must be the last call.
 */
package com.teldalia.kt.mvp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.TauntResponseData;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePresenter implements IHomeModel {

    private Context context;
    private IHomeView view;
    private IMainView mainView;
    private HomeModel model;
    /**
     * Wearer coordinates from the last refreshLocation; 0,0 means the wearer has no known
     * location, and showLocation treats it that way.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Map zoom, passed unchanged on every camera move.
     */
    private float zoomLevel = 15;
    /**
     * Passed unchanged to view.moveMapCamera on every call.
     */
    private int mapIconId = 444;
    /**
     * Where the camera was last sent: the wearer's point, or the phone's position as a fallback.
     */
    private LatLng currentLatLng;
    private String topActivityName;

    private LatLonPoint searchPoint;
    private GeocodeSearch geocodeSearch;
    private Wearer currentWearer;

    /**
     * This registers actionReceiver on the given context, so destroy() must be called to
     * unregister it and drop the view references.
     */
    public HomePresenter(Context context, String topActivityName, IHomeView view, IMainView mainView) {
        this.topActivityName = topActivityName;
        this.context = context;
        this.view = view;
        this.mainView = mainView;
        // The model gets this presenter as its callback, so its results come back through the
        // IHomeModel methods below.
        model = new HomeModel(context, this);
        model.refreshWearers();
        // Created before any showLocation call, which reads the phone position from
        // LocationMobileAMapUtil.getLatLng() as its fallback.
        new LocationMobileAMapUtil(context);
        registerReceivers();
    }

    /**
     * If the current wearer has no reported location, the latitude and longitude fields are reset
     * to 0,0, which leads to the phone-location fallback.
     */
    public void refreshLocation() {
        currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // Coordinates are read only when there is a current wearer, it has an imei, and
        // wearerLocations holds an entry for that imei.
        if (currentWearer != null && currentWearer.imei != null && LoveSdk.getLoveSdk().wearerLocations.get(currentWearer.imei) != null) {
            latitude = LoveSdk.getLoveSdk().wearerLocations.get(currentWearer.imei).loc.getLat();
            longitude = LoveSdk.getLoveSdk().wearerLocations.get(currentWearer.imei).loc.getLon();
        } else {
            latitude = 0;
            longitude = 0;
        }
        showLocation(latitude, longitude);
    }

    /**
     * 0,0 counts as "no wearer location", so a wearer reported at exactly 0,0 also gets the phone
     * fallback.
     */
    private void showLocation(double latitude, double longitude) {
        if (latitude == 0 && longitude == 0) {
            currentLatLng = LocationMobileAMapUtil.getLatLng();
            // The last argument is false, so the view knows this point is the phone's position and
            // not the wearer's.
            view.moveMapCamera(currentLatLng, zoomLevel, mapIconId, false);
        } else {
            currentLatLng = new LatLng(latitude, longitude);
            view.moveMapCamera(currentLatLng, zoomLevel, mapIconId, true);
        }
        // Gets the arguments as passed in, so in the fallback case it sees 0,0 and not the phone
        // position.
        onLocationUpdated(latitude, longitude);
    }

    /**
     * Does nothing here; it is public and non-final, so a subclass can override it to react to
     * each location shown.
     */
    public void onLocationUpdated(double latitude, double longitude) {

    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        //连接换了
        filter.addAction("com.teldalia.kt.babyband.connect");
        filter.addAction("com.teldalia.kt.babyband.wearerparaset");
        filter.addAction("com.teldalia.kt.babyband.wearerupdate");
        //请求当前手表列表信息包
        filter.addAction("com.teldalia.kt.babyband.wearerquery");
        //广告获取
        filter.addAction("com.teldalia.kt.babyband.advget");
        //定位数据推送
        filter.addAction("com.teldalia.kt.babyband.trackerldpush");
        //警戒区域获取
        filter.addAction("com.teldalia.kt.babyband.alertareaget");
        filter.addAction("com.teldalia.kt.babyband.wearerparaset");
        //新语音推送
        filter.addAction("com.teldalia.kt.babyband.audiomsgpush");
        //隐藏advview
        filter.addAction("com.teldalia.kt.babyband.hideadvview");
        //显示advview
        filter.addAction("com.teldalia.kt.babyband.showadvview");
        filter.addAction("com.teldalia.kt.babyband.trackerwishes");
        //故事机状态
        filter.addAction("com.teldalia.kt.babyband.storystatus");
        filter.addAction("com.teldalia.kt.babyband.pimsgpush");
        filter.addAction("com.teldalia.kt.babyband.rvmsgpush");
        filter.addAction("com.teldalia.kt.babyband.sm02listget");
        //绑定失败
        filter.addAction("com.teldalia.kt.babyband.bindfailed");
        //vfmsg
        filter.addAction("com.teldalia.kt.babyband.vfmsgpush");
        filter.addAction("com.teldalia.kt.babyband.x2tauntquery");
        filter.addAction("com.teldalia.kt.babyband.bindsuccessbyapply");
        // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app; on
        // older versions, senders must hold SendBroadcasts.RECEIVER_PERMISSION.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(actionReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread for each matching broadcast and handles exactly one action per call;
     * "status" extra "0" means success.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();// 获取广播名字
            if ("com.teldalia.kt.babyband.connect".equals(action)) {
                // SocketManager.loginMethod is the default when "source" is not stored; an empty
                // value becomes "1", so the login type is 1, and a non-numeric value makes
                // parseInt throw.
                String source = Utils.getStringSharedPreferences(context, "source", SocketManager.loginMethod);
                LoveAroundApp.setLoginType(Integer.parseInt(TextUtils.isEmpty(source) ? "1" : source));
                Log.e("splash", "sucess" + LoveSdk.getLoveSdk().getLoginInfo());
                view.onDeviceConnected();
            } else if (action.equals("com.teldalia.kt.babyband.wearerupdate")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    // The wearer query is queued only while this presenter's activity is in front.
                    if (ActivityTaskUtil.isTopActivity(context, topActivityName))
                        SocketManager.addWearerQueryPkg();
                }
            } else if (action.equals("com.teldalia.kt.babyband.wearerquery")) {
                String status = intent.getStringExtra("status");
                // On success, selectedWearer is pointed at the object in the new list whose imei
                // matches the current wearer; if several match, the last one wins. On failure it
                // is left unchanged.
                if ("0".equals(status)) {
                    //成功后切换到所选的手表信息
                    if (LoveSdk.getLoveSdk().wearerData != null && LoveSdk.getLoveSdk().selectedWearer != null
                            && LoveSdk.getLoveSdk().wearerData.mWearers != null
                            && LoveSdk.getLoveSdk().wearerData.mWearers.size() > 0) {
                        for (int i = 0; i < LoveSdk.getLoveSdk().getWearers().size(); i++) {
                            if (LoveSdk.getLoveSdk().getCurrentWearer().imei != null) {
                                if (LoveSdk.getLoveSdk().getCurrentWearer().imei.equals(LoveSdk.getLoveSdk().getWearers().get(i).imei)) {
                                    LoveSdk.getLoveSdk().selectedWearer = LoveSdk.getLoveSdk().getWearers().get(i);
                                }
                            }
                        }
                    } else {
                        LoveSdk.getLoveSdk().selectedWearer = null;
                    }
                }
                // 刷新列表
                model.refreshWearers();
                checkBluetoothSupport();
            } else if (action.equals("com.teldalia.kt.babyband.trackerldpush")
                    || action.equals("com.teldalia.kt.babyband.alertareaget")) {
                onRefreshRequested();
            } else if (action.equals("com.teldalia.kt.babyband.wearerparaset")) {
                // Handled only while this presenter's activity is on top.
                if (context != null && ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        String msg = intent.getStringExtra("msg");
                        // The match ignores case, so a msg of "BDJC ok" triggers a refresh, and an
                        // empty or null msg does not.
                        if (!TextUtils.isEmpty(msg) && msg.toLowerCase().indexOf("bdjc") != -1) {
                            onRefreshRequested();
                        }
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.audiomsgpush")) {
                onRefreshRequested();
            } else if (action.equals("com.teldalia.kt.babyband.pimsgpush")) {
                onRefreshRequested();
            } else if (action.equals("com.teldalia.kt.babyband.rvmsgpush")) {
                onRefreshRequested();
            } else if (action.equals("com.teldalia.kt.babyband.vfmsgpush")) {
                onRefreshRequested();
            } else if (action.equals("com.teldalia.kt.babyband.trackerwishes")) {
                onRefreshRequested();
            } else if (action.equals("com.teldalia.kt.babyband.storystatus")) {
                // 故事机状态改变
                Utils.setSharedPreferencesAll(context,
                        new String[]{intent.getStringExtra("status"), intent.getStringExtra("msg")},
                        new String[]{"key_story_status", "key_story_massage"}, 0);
            } else if (action.equals("com.teldalia.kt.babyband.x2tauntquery")) {
                // Taunt results are handled only while this presenter's activity is on top.
                if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                    String strMsg = intent.getStringExtra("msg");
                    String status = intent.getStringExtra("status");
                    if (status.equals("0")) {

                        JSONObject obj = null;
                        try {
                            // msg must be a JSON object whose "data" field is an array; Gson maps
                            // each element to a TauntResponseData.
                            obj = new JSONObject(strMsg);
                            JSONArray tauntListArray = new JSONArray(obj.get("data").toString());
                            Gson gson = new Gson();
                            List<TauntResponseData> taunts = gson.fromJson(tauntListArray.toString(), new TypeToken<List<TauntResponseData>>() {
                            }.getType());
                            if(taunts!=null&&taunts.size()>0){
                                // Only the first taunt is kept, keyed by createUser without its
                                // first character; "u42" is stored under "42" with that taunt's
                                // id. Any parse failure lands in the catch, and nothing is
                                // refreshed.
                                LoveSdk.getLoveSdk().tauntIds.put(taunts.get(0).getCreateUser().substring(1), taunts.get(0).getId());
                                onRefreshRequested();
                            }

                        } catch (Exception e) {
                            e.getCause();
                        }
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.hideadvview")) {
                // view is null once destroy has run, so these branches check it before use.
                if (view != null)
                    view.setAdvVisible(false);
            } else if (action.equals("com.teldalia.kt.babyband.showadvview")) {
                if (view != null)
                    view.setAdvVisible(true);
            } else if (action.equals("com.teldalia.kt.babyband.bindfailed")) {
                if (view != null) {
                    view.showErrorMessage("绑定失败");
                }
            } else if (action.equals("com.teldalia.kt.babyband.bindsuccessbyapply")) {

                // refreshWearers reads this flag later to select the newest wearer.
                LoveSdk.getLoveSdk().newWearerBound = true;
                // The newest wearer is taken to be the last in the list. For imei "123" the
                // package sent is "kt*cxwz*123*" with command CMD_CXWZ.
                if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                    String newImei = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1).imei;
                    String newPkgC = "kt*cxwz*" + newImei + "*";
                    SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, newImei, newPkgC);
                }
                // Both view events fire even when the wearer list is empty.
                if (view != null) {
                    view.onWearerAdded();
                    view.onBindSucceeded();
                }
            }
        }
    };

    /** Everything is set up by the constructor; nothing more to do here. */
    public void init() {
    }

    /**
     * selectedWearer must be non-null. isUser picks the user hint or the tracker hint, each
     * formatted with the wearer's name.
     */
    public void showSetMobileDialog(boolean isUser) {
        Wearer currWearer = LoveSdk.getLoveSdk().selectedWearer;
        String string = String.format(context.getString(R.string.add_tracker_mobile_hint), currWearer.name);
        String tip = isUser ? String.format(context.getString(R.string.add_user_mobile_hint), currWearer.name)
                : String.format(context.getString(R.string.add_tracker_mobile_hint), currWearer.name);
        view.showWearerTip(tip, currWearer);
    }

    /**
     * Handles two LoveSdk flags in turn, and each is cleared after use, so a repeat call does
     * nothing until a flag is set again.
     */
    public void refreshWearers() {
        if (LoveSdk.getLoveSdk().needRefreshWearers) {
            model.refreshWearers();
            LoveSdk.getLoveSdk().needRefreshWearers = false;
        }

        if (LoveSdk.getLoveSdk().newWearerBound && LoveSdk.getLoveSdk().getWearers() != null) {
            if (LoveSdk.getLoveSdk().getWearers().size() > 0) {
                // After a bind, the last wearer in the list is selected; wearerTypes must hold an
                // entry for its imei, or toLowerCase throws.
                LoveSdk.getLoveSdk().selectedWearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
                view.showWearerInfo(LoveSdk.getLoveSdk().selectedWearer.getWearerName(),
                        LoveSdk.getLoveSdk().wearerTypes.get(LoveSdk.getLoveSdk().selectedWearer.imei).toLowerCase());
                // Moves the map to the new wearer through the model and refreshLocation.
                selectWearer(LoveSdk.getLoveSdk().selectedWearer.imei, LoveSdk.getLoveSdk().getWearers().size() - 1);
                // The scroll is posted 100 ms later on the looper of the calling thread, not run
                // at once. With 3 entries in wearerData.mWearers it scrolls to index 2; with no
                // list data it scrolls to 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LoveSdk.getLoveSdk().wearerData != null && LoveSdk.getLoveSdk().wearerData.mWearers != null) {
                            view.scrollToWearer(LoveSdk.getLoveSdk().wearerData.mWearers.size() - 1);
                        } else {
                            view.scrollToWearer(0);
                        }
                    }
                }, 100);
            } else {
                // No wearers left: nothing is selected, and placeholder text is shown.
                LoveSdk.getLoveSdk().selectedWearer = null;
                view.showWearerInfo(context.getString(R.string.tracker_text), "设备型号");
            }
            model.refreshWearers();
            LoveSdk.getLoveSdk().newWearerBound = false;
        }

    }

    public void checkBluetoothSupport() {
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
        }
    }

    /**
     * Passes the resume event to the model, which reloads the function lists and reports back
     * through the IntegerPair callbacks.
     */
    public void refreshFunctions() {
        model.onResume();
    }

    /**
     * The model is released first, then the receiver is unregistered, then references are nulled.
     * Any later call, including a second destroy, hits a null field.
     */
    public void destroy() {
        model.release();
        model = null;
        context.unregisterReceiver(actionReceiver);
        this.context = null;
        this.view = null;
        this.mainView = null;
    }

    public void selectWearer(String imei, int index) {
        // The model switches first so that refreshLocation reads the newly current wearer.
        model.selectWearer(imei, index);
        refreshLocation();
    }

    /**
     * This callback and the ones below it pass model results straight to view, so they must not
     * run after destroy.
     */
    @Override
    public void onWearerInfoChanged(String wearerName, String info) {
        view.showWearerInfo(wearerName, info);
    }

    @Override
    public void onIntegerPairChanged(List<Integer> iconList, List<Integer> strList) {
        view.showIntegerPair(iconList, strList);
    }

    @Override
    public void onIntegerPairUpdated(List<Integer> iconList, List<Integer> strList) {
        view.updateIntegerPair(iconList, strList);
    }

    @Override
    public void onIntegerPairSet(List<Integer> iconList, List<Integer> strList) {
        view.setIntegerPair(iconList, strList);
    }

    @Override
    public void onRefreshRequested() {
        mainView.refreshMessages();
    }

    @Override
    public void onAvatarLoaded(Bitmap bmp) {
        view.setAvatar(bmp);
    }

    @Override
    public void onIndexSelected(int index) {
        view.setSelectedIndex(index);
    }

    /**
     * Both getters read from the model, which is null after destroy.
     */
    public int getCurrentIndex() {
        return model.getSelectedIndex();
    }

    public HashMap<String, List<Integer>> getFunctionMap() {
        return model.getIntegerListMap();
    }
}
