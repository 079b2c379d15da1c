/*
 * Lets the user correct a watch wearer's position on an AMap map and save it as the location of
 * the Wi-Fi networks the watch last reported. The marker is pinned to a screen pixel near the
 * center, so panning the map changes its geographic position. Each finished camera move posts to
 * mHandler, which calls getLoc to reverse-geocode the marker and fill the address box through
 * onRegeocodeSearched. Tapping the address box opens SearchDialog, seeded with the city code from
 * the last geocode, and a pick recenters the map. Save sends the marker coordinates with the Wi-Fi
 * list over the socket, and the reply broadcast handled by receiver returns address, coordinates
 * and zoom to the caller as the activity result.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiGetRes;
import com.teldalia.kt.loc.widget.SearchDialog;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 矫正位置
 */
public class AmendAMapActivity extends com.teldalia.kt.loc.common.BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener,
        AMap.OnMapTouchListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mMapView;
    private AMap aMap;
    private Marker mMarker;
    /**
     * Full display size in pixels, read in findView; updataLocation uses it to pin the marker near
     * the screen center.
     */
    private int width, height;
    public final static double DALIAN_LAT = 38.861624;
    public final static double DALIAN_LON = 121.523804;
    /**
     * Point the camera was last sent to by updataLocation; getLoc geocodes it while isFirst is
     * still true.
     */
    private LatLng mLocationLatLng;
    /**
     * Zoom used when moving the camera and returned in the result; replaced by the zoom extra, by
     * each finished camera move, and reset to 18 by a search pick.
     */
    float current_map_zoom = 18f;
    /**
     * Camera animation length in milliseconds.
     */
    private int map_move_camera_duration = 444;
    private EditText tVAddress;
    /**
     * Holds the latest formatted address from reverse geocoding.
     */
    private String addressName = "示例省示例市示例区示例路1号";
    /**
     * Starting coordinates from the launching intent; both stay 0 when the extras lack them, which
     * makes updataLocation fall back to LocationMobileAMapUtil.getLatLng().
     */
    private double mLat, mLng;
    private GeocodeSearch geocoderSearch;
    /**
     * Wi-Fi networks sent with the corrected position; reloaded from LoveSdk's tracker data on
     * each save.
     */
    private List<WiFiData> mWifiList = new ArrayList<WiFiData>();
    private Wearer mWearer;
    /**
     * While true, getLoc reverse-geocodes the starting position, mLocationLatLng. A map touch or a search pick
     * clears it, after which the marker position is used instead.
     */
    private boolean isFirst = true;
    /**
     * Lets only the first map tap recenter on the starting coordinates.
     */
    private boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_location);
        findView();
        // The MapView must get onCreate before initData calls getMap on it, and findView must run
        // first so mMapView is set.
        mMapView.onCreate(savedInstanceState);
        initData();
        initReceiver();
        AppUtils.activityS.add(this);
    }

    /**
     * Handles socket replies: the result of the upload started by saveData, and the watch's Wi-Fi
     * list.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();
            if (action.equals("com.teldalia.kt.babyband.wifilocationset")) {
                // Either outcome ends the wait that saveData started.
                dismissProgressDlg();
                String status = i.getStringExtra("status");
                String data;
                // Status "0" means the server accepted the position; the caller receives the
                // address text, the marker's latitude and longitude and the current zoom under the
                // keys address, lat, lon and zoom, with RESULT_OK.
                if ("0".equals(status)) {
                    Toast.makeText(AmendAMapActivity.this, getString(R.string.amend_loc_success), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra("address", tVAddress.getText().toString().trim());
                    intent.putExtra("lat", mMarker.getPosition().latitude);
                    intent.putExtra("lon", mMarker.getPosition().longitude);
                    intent.putExtra("zoom", current_map_zoom);
                    AmendAMapActivity.this.setResult(RESULT_OK, intent);
                    toBack();
                } else {
                    // Any other status shows the server's msg text and keeps the screen open.
                    data = i.getStringExtra("msg");
                    Toast.makeText(AmendAMapActivity.this, data, Toast.LENGTH_LONG).show();
                }
            } else if (action.equals("com.teldalia.kt.babyband.trackerwifiget")) {
                String status = i.getStringExtra("status");
                String msg;
                if ("0".equals(status)) {
                    msg = i.getStringExtra("msg");
                    Gson gson = new Gson();
                    TrackerWifiGetRes trackerWifiGetRes = null;
                    try {
                        trackerWifiGetRes = gson.fromJson(msg, TrackerWifiGetRes.class);
                    } catch (Exception e) {

                    }
                } else {
                    msg = i.getStringExtra("msg");
                    Toast.makeText(AmendAMapActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Registered here and unregistered in onDestroy: the save result and the watch's Wi-Fi list.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.babyband.wifilocationset");
        intentFilter.addAction("com.teldalia.kt.babyband.trackerwifiget");
        // Only senders holding SendBroadcasts.RECEIVER_PERMISSION can deliver these actions.
        registerReceiver(receiver, intentFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    private void initData() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        new LocationMobileAMapUtil(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras leave mLat and mLng at 0 and the zoom at 18.
            if (extras.containsKey("mLat")) {
                mLat = extras.getDouble("mLat");
            }
            if (extras.containsKey("mLng")) {
                mLng = extras.getDouble("mLng");
            }
            if (extras.containsKey("zoom")) {
                current_map_zoom = extras.getFloat("zoom");
            }
        }
        // The current wearer's imei keys both the Wi-Fi lookup and the upload in saveData.
        mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        updataLocation(mLat, mLng);
    }

    private void findView() {
        TextView ivTitleName = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        ivTitleName.setText(getResources().getString(R.string.amendwifi_title));

        ImageView ivTitleBtnLeftButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        ivTitleBtnLeftButton.setVisibility(View.VISIBLE);
        ivTitleBtnLeftButton.setOnClickListener(this);

        TextView ivTitleBtnBottomButton = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        ivTitleBtnBottomButton.setVisibility(View.VISIBLE);
        ivTitleBtnBottomButton.setText(getString(com.teldalia.kt.R.string.setting_save));
        ivTitleBtnBottomButton.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.amend_mapview);
        WindowManager wm = this.getWindowManager();
        // Measures the whole display rather than the map view.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        RelativeLayout amend_loc_position = (RelativeLayout) findViewById(R.id.amend_loc_position);
        amend_loc_position.setOnClickListener(this);

        ImageView loc_posi_img = (ImageView) findViewById(R.id.loc_posi_img);
        loc_posi_img.setImageResource(R.drawable.default_generalsearch_sugg_searchicon_normal);
        tVAddress = (EditText) findViewById(R.id.loc_posi_address);
        tVAddress.setEnabled(true);
        tVAddress.setOnClickListener(this);
        loc_posi_img.setOnClickListener(this);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Starts at zoom 18 before initData animates to the starting point.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            saveData();
        } else if (v.getId() == R.id.loc_posi_address || v.getId() == R.id.loc_posi_img) {
            // SearchDialog is seeded with the city code from the last successful reverse geocode,
            // which is empty until one succeeds.
            new SearchDialog(this).init(cityCode, new SearchDialog.SearchListener() {
                @Override
                public void refreshSearchUI(LatLonPoint point, String s) {
                    // A pick recenters at zoom 18 and shows the chosen name, then clears isFirst
                    // so getLoc geocodes the marker rather than the start point.
                    current_map_zoom = 18;
                    updataLocation(point.getLatitude(), point.getLongitude());
                    tVAddress.setText(s);
                    tVAddress.setSelection(tVAddress.getText().toString().trim().length());
                    isFirst = false;
                    getLoc();
                }
            }).show();
        }
    }

    private void saveData() {
        // Without a network no upload is attempted.
        if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(this, getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
        } else {
            mWifiList = new ArrayList<WiFiData>();
            mWifiList.clear();
            // The Wi-Fi list comes from the tracker data cached for this wearer's imei; if there
            // is none, the save stops with a hint.
            if (mWearer != null && LoveSdk.getLoveSdk().trackerDataMap.get(mWearer.imei) != null) {
                mWifiList = LoveSdk.getLoveSdk().trackerDataMap.get(mWearer.imei).wifis;
            }
            if (mWifiList == null || mWifiList.size() <= 0) {
                Toast.makeText(this, getString(R.string.amendwifi_hint), Toast.LENGTH_SHORT).show();
            } else {
                // A marker at latitude 0 or longitude 0 sends nothing and shows no message.
                if (mMarker.getPosition().latitude != 0 && mMarker.getPosition().longitude != 0) {
                    showProgressDlg(getString(R.string.insure_hint_joining));
                    // The reply arrives later as the wifilocationset broadcast handled by
                    // receiver.
                    SocketManager.addTrackerWifiLocPkg(mWearer.imei, mMarker.getPosition().latitude, mMarker.getPosition().longitude, mWifiList);
                }
            }
        }
    }

    private void toBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            // Back finishes without setting a result, so the caller receives RESULT_CANCELED.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        MobclickAgent.onPageStart("LU");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Errors from the map's onPause are swallowed so the analytics calls below still run.
        try {
            mMapView.onPause();
        } catch (Throwable t) {
        }

        MobclickAgent.onPageEnd("LU");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the map, receiver and activity-list registrations made in onCreate.
        mMapView.onDestroy();
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    /**
     * Moves the camera to the given point, or to LocationMobileAMapUtil.getLatLng() when both
     * values are 0, then replaces the marker. The new marker is pinned by setPositionByPixels at
     * half the display width and 15 px above half its height, for example (540, 945) on a
     * 1080x1920 display, so the map moves under it.
     */
    private void updataLocation(double mLat, double mLng) {
        if (mLat == 0 && mLng == 0) {
            mLocationLatLng = LocationMobileAMapUtil.getLatLng();
        } else {
            mLocationLatLng = new LatLng(mLat, mLng);
        }
        // Read before animateCamera, so this is the target the camera is leaving.
        LatLng latLng = aMap.getCameraPosition().target;
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocationLatLng, current_map_zoom), map_move_camera_duration, null);
        // Keeps a single marker on the map.
        if (mMarker != null) {
            mMarker.remove();
        }
        mMarker = addMarker(latLng);
        mMarker.setPositionByPixels(width / 2, height / 2 - 15);
    }


    /**
     * Adds a draggable marker unless the point is (0,0); in that case it returns whatever mMarker
     * already holds.
     */
    private Marker addMarker(LatLng latlng) {
        if (latlng.latitude != 0 || latlng.longitude != 0) {
            mMarker = aMap.addMarker(new MarkerOptions().position(latlng).draggable(true).icon(BitmapDescriptorFactory.fromResource(com.teldalia.kt.R.drawable.dingwei)));
        }
        return mMarker;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * Last marker position sent to the geocoder, which getLoc uses to skip repeat queries.
     */
    double lat;
    double lng;
    /**
     * City code from the last successful reverse geocode, passed to SearchDialog.
     */
    private String cityCode = "";

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the AMap search success code; any other code leaves the address box unchanged.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
            }
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                tVAddress.setText(addressName);
                // Places the cursor at the end of the trimmed address.
                tVAddress.setSelection(tVAddress.getText().toString().trim().length());
                cityCode = result.getRegeocodeAddress().getCityCode();
            }

        }
    }

    // 获取地址
    private void getLoc() {
        // While isFirst is true, geocodes the start point. Afterwards it geocodes the marker and
        // returns early when the marker hasn't moved since the last query, so two camera stops at
        // the same spot send only one request.
        LatLonPoint latLonPoint = new LatLonPoint(mLocationLatLng.latitude, mLocationLatLng.longitude);
        if (!isFirst) {
            if (mMarker.getPosition().latitude != lat || mMarker.getPosition().longitude != lng) {
                latLonPoint = new LatLonPoint(mMarker.getPosition().latitude, mMarker.getPosition().longitude);
                lat = mMarker.getPosition().latitude;
                lng = mMarker.getPosition().longitude;
            } else {
                return;
            }
        }
        // A new GeocodeSearch is built for each query with this activity as listener; 200 is the
        // search radius in metres, and AMAP selects the coordinate system of the point.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The thread only posts message 0 to mHandler, which runs getLoc on the thread that
        // created the handler.
        new Thread(new GetLocThread()).start();
        // Stores the zoom the user settled on so saving and later recentering keep it.
        current_map_zoom = aMap.getCameraPosition().zoom;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only the first tap recenters on the starting coordinates; later taps do nothing.
        if (isFirstLoc) {
            updataLocation(mLat, mLng);
        }
        isFirstLoc = false;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any touch switches getLoc from the start point to the marker position.
        isFirst = false;
    }

    /**
     * Created along with the activity, so its messages are handled on the activity's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getLoc();
                    break;

                default:
                    break;
            }
        }
    };

    public class GetLocThread implements Runnable {
        @Override
        public void run() {
            try {
                mHandler.sendEmptyMessage(0);
            } catch (Exception e) {
            }
        }
    }

}
