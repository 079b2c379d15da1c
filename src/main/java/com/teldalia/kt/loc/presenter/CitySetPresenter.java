/*
 * Drives a city-setting screen by sending requests through SocketManager and handling the replies
 * that come back as broadcasts. It can ask for the wearer's current city, search for matching
 * cities, and store a chosen city or an empty one. Each request shows a "sending" dialog, and the
 * receiver dismisses it, parses the JSON in the "msg" extra with Gson, then updates the view
 * directly or posts to a handler that builds the list adapter. loadCityInfo sets the wearer that
 * saveSelectedCity, searchCity and resetCity read, so it has to run first. The constructor
 * registers the receiver, so release must be called to unregister it.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.CitySetResponseData;
import com.teldalia.kt.loc.inf.ICitySetView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CitySetPresenter {

    /**
     * Message code posted once a city-list reply has been parsed into cityList.
     */
    public static final int CITY_INFO_GET = 1;
    public static final int CITY_INFO_UPDATE = 2;

    private ICitySetView view;
    private Context context;

    /**
     * Replaced by every successful city-list reply, so positions passed to selectCity index the
     * latest search result.
     */
    private List<CitySetResponseData> cityList; //城市列表
    private CitySetResponseData currentCity; //当前设置的城市
    /**
     * Set only by selectCity; saveSelectedCity sends this entry.
     */
    private CitySetResponseData selectedCity;

    private Wearer wearer;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public CitySetPresenter(Context ctx, ICitySetView view) {
        this.view = view;
        this.context = ctx;
        registerReceiver();
    }

    public void loadCityInfo() {
        // Cached for the later calls, which read wearer.imei without loading the wearer again.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        sendCityQuery(wearer.imei);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.citysettingset");
        filter.addAction("com.teldalia.kt.babyband.citysettingquery");
        filter.addAction("com.teldalia.kt.babyband.citylistquery");
        // From Android 13 on, the receiver is registered as not exported, so it only gets the
        // app's own broadcasts. Older releases ask senders for SendBroadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    private void sendCityQuery(String imei) {
        view.notifyShowDialog(context.getString(R.string.is_sending));
        SocketManager.addCitySetQueryPkg(imei);
    }

    /**
     * Needs a city-list reply to have arrived first, since cityList is null until then. The view
     * gets the position, the city name and that name's length.
     */
    public void selectCity(int position) {
        selectedCity = cityList.get(position);
        view.updateItemClick(position, selectedCity.city, selectedCity.city.length());
    }

    /**
     * Sends only when a city with a non-empty name was picked; otherwise a hint toast is shown. A
     * null imei skips the send with no feedback.
     */
    public void saveSelectedCity() {
        if (selectedCity != null && !TextUtils.isEmpty(selectedCity.city)) {
            if (wearer.imei != null)
                sendCitySetting(wearer.imei, selectedCity);
        } else {
            view.notifyToast(context.getString(R.string.city_set_hint4));
        }
    }

    /**
     * An empty query shows a hint toast instead of sending; a null imei does nothing.
     */
    public void searchCity(String query) {
        if (wearer.imei != null) {
            if (query.length() != 0) {
                sendCityListQuery(wearer.imei, query);
            } else {
                view.notifyToast(context.getString(R.string.city_set_hint));
            }
        }
    }

    /**
     * Sends empty id, name and country with 0,0 coordinates, which stores a setting with no city.
     */
    public void resetCity() {
        sendCitySetting(wearer.imei, new CitySetResponseData("", "", "", "", 0d, 0d));
    }

    private void sendCitySetting(String imei, CitySetResponseData city) {
        view.notifyShowDialog(context.getString(R.string.is_sending));
        SocketManager.addCitySettingSetPkg(imei, city.cityId, city.city, city.cnty, city.lat, city.lon);
    }

    private void sendCityListQuery(String imei, String city) {
        view.notifyShowDialog(context.getString(R.string.is_sending));
        SocketManager.addCityListQueryPkg(imei, city);
    }

    /**
     * Pending handler messages are removed before the view is nulled, so a queued CITY_INFO_GET
     * cannot reach a null view.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A status of "0" means success in every branch below; other statuses only dismiss the
            // dialog.
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");

            // On success the reply text is toasted and the view is sent back to the previous
            // screen.
            if (action.equals("com.teldalia.kt.babyband.citysettingset")) {
                view.notifyDismissDialog();
                if ("0".equals(status)) {
                    view.notifyToast(msg);
                    view.notifyToBack();
                }
            } else if (action.equals("com.teldalia.kt.babyband.citylistquery")) {
                view.notifyDismissDialog();
                if ("0".equals(status)) {
                    Gson gson = new Gson();
                    // A TypeToken is needed because a plain List class would lose its element
                    // type, and Gson would not build CitySetResponseData objects.
                    cityList = gson.fromJson(msg, new TypeToken<List<CitySetResponseData>>() {
                    }.getType());
                    handler.sendEmptyMessage(CITY_INFO_GET);
                }
            } else if (action.equals("com.teldalia.kt.babyband.citysettingquery")) {
                view.notifyDismissDialog();
                if ("0".equals(status)) {
                    Gson gson = new Gson();
                    currentCity = gson.fromJson(msg, new TypeToken<CitySetResponseData>() {
                    }.getType());
                    // An empty name, as resetCity stores, leaves the current-city text unchanged.
                    if (!TextUtils.isEmpty(currentCity.city)) {
                        view.updateCurrentCityTv(context.getString(R.string.city_set_hint2) + currentCity.city);
                    }
                }
            }
        }
    };

    /**
     * Built with no Looper argument, so messages run on the looper of the thread that created the
     * presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CITY_INFO_GET:
                    // cityList is null if Gson returned null for the reply (for example an empty
                    // or null msg); the view then gets true and an empty list.
                    if (cityList != null) {
                        view.notifyCreateAdapter(false, cityList);
                    } else {
                        view.notifyCreateAdapter(true, new ArrayList<CitySetResponseData>());
                    }
                    break;
                case CITY_INFO_UPDATE:
                    view.updateAdapter(cityList);
                    break;
            }
        }
    };
}
