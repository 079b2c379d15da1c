package com.teldalia.kt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.teldalia.kt.R;
import com.teldalia.kt.adapter.GridViewDeviceAdapter;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.activity.ActivityShowBleInfo;
import com.teldalia.kt.loc.activity.AppManagementActivity;
import com.teldalia.kt.loc.activity.AppUsageRecordActivity;
import com.teldalia.kt.loc.activity.ChildMessageActivity;
import com.teldalia.kt.loc.activity.ConnectActivity;
import com.teldalia.kt.loc.activity.DefaltRelationActivity;
import com.teldalia.kt.loc.activity.GameListActivity;
import com.teldalia.kt.loc.activity.GetMoreActivity3;
import com.teldalia.kt.loc.activity.HandAddChildActivity;
import com.teldalia.kt.loc.activity.HistoryLocationActivity;
import com.teldalia.kt.loc.activity.HistoryLocationGMapActivity;
import com.teldalia.kt.loc.activity.HumanComputerInteractActivity;
import com.teldalia.kt.loc.activity.LocationAMapActivity;
import com.teldalia.kt.loc.activity.LocationGMapActivity;
import com.teldalia.kt.loc.activity.LoginActivity;
import com.teldalia.kt.loc.activity.MonitorActivity;
import com.teldalia.kt.loc.activity.NewLocAlertActivity;
import com.teldalia.kt.loc.activity.PhotoRecordActivity;
import com.teldalia.kt.loc.activity.PositionToActivity;
import com.teldalia.kt.loc.activity.RefuseBindActivity;
import com.teldalia.kt.loc.activity.ScanCodeAddActivity;
import com.teldalia.kt.loc.activity.SettingAreaActivity;
import com.teldalia.kt.loc.activity.SettingAreaGMapActivity;
import com.teldalia.kt.loc.activity.SettingCTTSActivity;
import com.teldalia.kt.loc.activity.SettingCrashActivity;
import com.teldalia.kt.loc.activity.SettingFallOffSwitchActivity;
import com.teldalia.kt.loc.activity.SettingQuietTimeActivity;
import com.teldalia.kt.loc.activity.SportActivity;
import com.teldalia.kt.loc.activity.TimeManagementActivity;
import com.teldalia.kt.loc.activity.VoiceChatActivity;
import com.teldalia.kt.loc.activity.story.StoryActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingManager;
import com.teldalia.kt.loc.widget.CustomGridView;
import com.teldalia.kt.mvp.HomePresenter;
import com.teldalia.kt.mvp.IHomeView;
import com.teldalia.kt.mvp.IMainView;
import com.teldalia.kt.mvp.MainPresenter;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.utils.ViewUtils;
import com.teldalia.kt.widget.ChangeDevicePopup;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, IHomeView, IMainView,
        ChangeDevicePopup.OnItemClick {

    /**
     * 地图控件
     */
    private MapView mapView;

    /**
     * 蓝牙图标
     */
    private ImageView lineBtImage;

    /**
     * 引导图
     */
    private
    ImageView guideImage;
    /**
     * 提示点图标
     */
    private ImageView noticePointImage;

    /**
     * 功能列表
     */
    private CustomGridView deviceGridView;

    /**
     * 功能列表适配器
     */
    private GridViewDeviceAdapter deviceAdapter;

    /**
     * 高德地图对象
     */
    private AMap aMap;

    /**
     * 自定义的蒙板
     */
    private RelativeLayout maskingLayout;

    /**
     * 头像
     */
    private ImageView headImage;

    /**
     *  被保护人名称文本
     */
    private TextView childNameText;

    /**
     * 设备类型文本
     */
    private TextView deviceTypeText;

    /**
     * 首页地图区域
     */
    private RelativeLayout homeMapLayout;

    private INotifyAdapterChange notifyListener;

    /**
     * 男版头像
     */
    private Bitmap maleDefaultBitmap;

    /**
     * 女版头像
     */
    private Bitmap femaleDefaultBitmap;

    /**
     * The activity context used for analytics events from map callbacks.
     */
    private Context activityContext;

    /**
     * 首页 presenter
     */
    private HomePresenter homePresenter;

    private MainPresenter mainPresenter;

    private MyDialog addChildDialog;

    private ChangeDevicePopup devicePopup;

    /**
     * 蒙蔽图层
     */
    private RelativeLayout mapMaskLayout;

    /**
     * 进度对话框
     */
    private CustomProgressDialog progressDialog;

    /**
     * The anchor for the switch popup, and the source of its width.
     */
    private RelativeLayout deviceInfoLayout;

    private RelativeLayout changeDeviceLayout;

    /**
     * 右上角标题
     */
    private TextView rightTitleText;

    /**
     * 右上角按钮
     */
    private ImageView rightTitleButton;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * The single marker on the map. placeMarker removes it before drawing a new one.
     */
    private Marker locationMarker;

    /**
     * 在activity实例化时调用
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered in both activity lists so the kicked-out exit path can finish it along with
        // the rest.
        Utils.activityList.add(this);
        // Decoded once and reused as the fallback avatars here, in the switch popup and on wearer
        // selection.
        maleDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img);
        femaleDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_girl);

        mainPresenter = new MainPresenter(getApplicationContext(), this.getClass().getName(), this);
        mainPresenter.init();
        mainPresenter.start();

        initViews();

        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        initMap(savedInstanceState);

        // Built after initMap, so aMap already exists by the time any camera or marker callback
        // runs.
        homePresenter = new HomePresenter(getApplicationContext(), this.getClass().getName(), this, this);
        homePresenter.init();
        homePresenter.refreshWearers();
        activityContext = this;

       // The Handler is bound to the main looper, so the permission request runs on the UI thread
       // 1500 ms after creation.
       new Handler().postDelayed(new Runnable() {//延迟1.5秒之后申请权限
           @Override
           public void run() {
               PermissonUtils.getInstance().requestAllPermissions(MainActivity.this);
           }
       }, 1500);
        // The second registration, cleared by AppUtils.removeTopActivitys on exit.
        AppUtils.activityTops.add(this);
    }

    /**
     * 获取 AndroidManifest 中的字段值
     * @param context
     * @param metaValue
     * @return
     */
    public static String getAppMetaData(Context context, String metaValue) {
        // Returns null for a null context or an empty key.
        if (context == null || TextUtils.isEmpty(metaValue)) {
            return null;
        }

        String value = null;

        try {
            PackageManager packageManager = context.getPackageManager();

            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);

                if (applicationInfo != null) {
                    // Also null when the package can't be found, has no meta-data, or has no
                    // String value under the key.
                    if (applicationInfo.metaData != null) {
                        value = applicationInfo.metaData.getString(metaValue);
                    }
                }
            }
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 初始 化 地图
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {

        mapView = (MapView) findViewById(R.id.home_mapview);

        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);

        //初始化地图控制器对象
        if (aMap == null) {

            aMap = mapView.getMap();
            //将手势触摸关闭
            mapView.getMap().getUiSettings().setAllGesturesEnabled(false);

            initMapSettings();
        }
    }

    /**
     * 设置地图的缩放控件等
     */
    public void initMapSettings() {

        UiSettings settings = aMap.getUiSettings();

        settings.setZoomControlsEnabled(false);//不显示缩放按钮
        settings.setScaleControlsEnabled(true);//显示比例尺
        settings.setLogoPosition(2);//设置地图LOGO显示在地图的位置

        // Starts at zoom level 18 until moveMapCamera sets its own zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));//设置地图显示的缩放级别大小

        //地图监听 单击事件
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });

        //地图监听 触摸事件
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
            }
        });

        //地图监听 单击事件
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
    }

    public void initViews() {

        maskingLayout = (RelativeLayout) findViewById(R.id.masking_view);//蒙版屏蔽功能按钮，待连接服务后解除屏蔽

        lineBtImage = (ImageView) findViewById(R.id.line_bt_img);//蓝牙图标
        // The Bluetooth icon always starts hidden.
        lineBtImage.setVisibility(View.GONE);

        guideImage = (ImageView) findViewById(R.id.imv_guide);//引导图
        guideImage.setOnClickListener(this);

        noticePointImage = (ImageView) findViewById(R.id.notice_point_img);//提示点

        deviceGridView = (CustomGridView) findViewById(R.id.gv_device);//设备----功能gridview
        deviceGridView.setOnItemClickListener(new GridItemClickListener());

        headImage = (ImageView) findViewById(R.id.circle_head_Img);//头像
        childNameText = (TextView) findViewById(R.id.device_child_name);//被保护人名称
        deviceTypeText = (TextView) findViewById(R.id.device_type_name);//设备类型

        deviceTypeText.setOnClickListener(this);
        childNameText.setOnClickListener(this);
        headImage.setOnClickListener(this);

        deviceInfoLayout = (RelativeLayout) findViewById(R.id.device_info_rl);//圆形头像布局
        changeDeviceLayout = (RelativeLayout) findViewById(R.id.change_device_rl);//圆形头像右侧布局
        changeDeviceLayout.setOnClickListener(this);

        rightTitleText = (TextView)findViewById(R.id.ivTitleBtnRightText);
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setText(getString(R.string.login_ok));
        rightTitleText.setOnClickListener(this);
        //隐藏返回按钮
        ImageView back = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        back.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.ivTitleName);
        titleText.setVisibility(View.GONE);
        ImageView title = (ImageView) findViewById(R.id.title_img);
        title.setVisibility(View.VISIBLE);

        rightTitleButton = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        rightTitleButton.setImageResource(R.drawable.home_my);
        rightTitleButton.setVisibility(View.VISIBLE);
        rightTitleButton.setOnClickListener(this);

        mapMaskLayout = (RelativeLayout) findViewById(R.id.map_kuang);//蒙蔽图层
        mapMaskLayout.setOnClickListener(this);

        homeMapLayout = (RelativeLayout) findViewById(R.id.home_map_rl);//首页地图区域
        // No current wearer, or an empty wearer list, shows the male default avatar and
        // placeholder texts.
        if (LoveSdk.getLoveSdk().currentWearer == null
                || LoveSdk.getLoveSdk().getWearers().size() == 0) {

            headImage.setImageBitmap(maleDefaultBitmap);//默认显示男头像

            childNameText.setText(R.string.tracker_text);
            deviceTypeText.setText("设备型号");
        } else {

            // A cached head image by wearer id wins. Otherwise gender 1 gets the male default and
            // every other value the female one.
            if (LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()) != null) {

                headImage.setImageBitmap(LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()));

            } else {

                if (LoveSdk.getLoveSdk().currentWearer.gender == 1) {

                    headImage.setImageBitmap(maleDefaultBitmap);
                } else {

                    headImage.setImageBitmap(femaleDefaultBitmap);
                }
            }
            childNameText.setText(LoveSdk.getLoveSdk().currentWearer.getWearerName());//被保护人名称

            // Device types are shown in lowercase. "s22" is given a display name.
            String  type = LoveSdk.getLoveSdk().deviceTypeMap.get(LoveSdk.getLoveSdk().currentWearer.imei);
            type = type == null ? "" : type.toLowerCase();
            if(type.equals("s22")){
                type = "Haipainoble S22";
            }
            // Any other type ending in "b" loses that "b", e.g. "x8b" becomes "x8".
            else if(type.endsWith("b")){
                type = type.substring(0,type.length() - 1);
            }
            deviceTypeText.setText(type);//设备型号
        }
    }

    @Override
    public void onDeviceConnected() {
        if(rightTitleText != null){
            // Connected: record the "DL" event, lift the grid's mask, hide the login text and show
            // the account button. Not connected: the login text instead. This runs on every resume.
            if (SocketManager.isConnected.get()) {
                MobclickAgent.onEvent(this,"DL");
                maskingLayout.setVisibility(View.GONE);
                rightTitleText.setVisibility(View.GONE);
                rightTitleButton.setVisibility(View.VISIBLE);
            } else {
                rightTitleText.setVisibility(View.VISIBLE);
                rightTitleButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {

        // The error text is not shown. This only opens RefuseBindActivity with type 2.
        Intent approvalIntent = new Intent(MainActivity.this, RefuseBindActivity.class);
        approvalIntent.putExtra("type", 2);
        startActivity(approvalIntent);
    }

    @Override
    public void onBindSucceeded() {

        // Opens RefuseBindActivity with type 1.
        Intent refuseIntent = new Intent(MainActivity.this, RefuseBindActivity.class);
        refuseIntent.putExtra("type", 1);
        startActivity(refuseIntent);
    }

    @Override
    public void onWearerAdded() {
        // The same refresh sequence as onResume, without the guide and analytics steps.
        onDeviceConnected();
        if (!Utils.IS_FOREIGN_VERSION) {
            mainPresenter.refresh();
        }
        mapView.onResume();
        homePresenter.refreshWearers();
        homePresenter.refreshFunctions();
        this.refreshMessages();
        homePresenter.refreshLocation();
    }

    /**
     * 回到activity
     */
    @Override
    protected void onResume() {

        super.onResume();
        onDeviceConnected();
        // Foreign builds skip the main presenter refresh. With no current wearer the notice point
        // is hidden instead.
        if (!Utils.IS_FOREIGN_VERSION) {

            if (LoveSdk.getLoveSdk().getCurrentWearer() == null) {

                setLoadingVisible(false);
            } else {

                mainPresenter.refresh();
            }
        }
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mapView.onResume();
        homePresenter.refreshWearers();
        homePresenter.refreshFunctions();
        this.refreshMessages();
        homePresenter.refreshLocation();
        LoveAroundService.isActivityPager = true;
        MobclickAgent.onPageStart("HOME"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

        if (guideImage != null) {

            // A guide shows at most once. The add-ok guide needs the add-success preference,
            // exactly one wearer and the showAddOkGuide flag, and it clears the preference and the
            // flag. The add guide shows only when there are no wearers and showAddGuide is still
            // set, and then clears that flag.
            if ((LoveSdk.getLoveSdk().getWearers() != null
                    && LoveSdk.getLoveSdk().getWearers().size() != 0)
                    || !LoveSdk.getLoveSdk().showAddGuide) {

                try {
                    // 这两个变量是为了 配对成功后 显示引导图的
                    if(PreferenceUtil.getAddSuccess(this) && LoveSdk.getLoveSdk().getWearers() != null
                            && LoveSdk.getLoveSdk().getWearers().size() == 1  &&LoveSdk.getLoveSdk().showAddOkGuide) {
                        guideImage.setVisibility(View.VISIBLE);
                        guideImage.setImageResource(R.drawable.add_ok_guide);
                        PreferenceUtil.setAddSuccess(this,false);
                        LoveSdk.getLoveSdk().showAddOkGuide = false;
                    }
                    else {
                        guideImage.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            } else {  //是否是第一次进入界面

                guideImage.setVisibility(View.VISIBLE);
                guideImage.setImageResource(R.drawable.add_guide);
                LoveSdk.getLoveSdk().showAddGuide = false;
            }
        }
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {

        super.onPause();

        try {

            //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
            mapView.onPause();
        } catch (Exception e) {

        }
        LoveAroundService.isActivityPager = false;
        MobclickAgent.onPageEnd("HOME");
        MobclickAgent.onPause(this);         // 保证 onPageEnd 在onPause 之前调用
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {

            mainPresenter.onWindowFocusChanged(true);
        } else {

            mainPresenter.onWindowFocusChanged(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 1005 is the Bluetooth-enable request. Any other request code is ignored here.
        if (requestCode == 1005) {

            if (resultCode == RESULT_OK) {

                // Cleared only when the user turned Bluetooth on. A refusal leaves the flag as it
                // was.
                LoveSdk.getLoveSdk().isRequestingBle = false;//重置
                // BLE needs API level 18, so older systems only get a toast.
                if (Build.VERSION.SDK_INT >= 18) {

                    // Connects to the current wearer's imei with the SDK's autoConnect setting,
                    // and only when a current wearer exists.
                    if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {

                        // start connect.
                        LoveSdk.getLoveSdk().connectBle(this, LoveSdk.getLoveSdk().getCurrentWearer().imei, LoveSdk.getLoveSdk().autoConnect);
                    }
                } else {

                    Toast.makeText(this, getString(R.string.ble_not_support), Toast.LENGTH_LONG).show();
                }
            } else {

                Toast.makeText(this, getString(R.string.blu_not_open), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * @param notifyListener
     */
    public void setNotifyListener(INotifyAdapterChange notifyListener) {
        this.notifyListener = notifyListener;
    }

    /**
     * 调用 登录 界面 并 跳转
     */
    @Override
    public void hideLoading() {
        // Despite the name, this opens the login screen with CLEAR_TOP.
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(loginIntent);
    }

    @Override
    public void showImageFile(File file) {
        // 执行安装.
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with the APK MIME type hands the file to the system package installer.
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        this.startActivity(install);
    }

    /**
     * 刷新功能列表
     */
    @Override
    public void refreshMessages() {
        // Nothing is refreshed until a wearer is selected and the adapter exists.
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            if (deviceAdapter != null) {
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 蒙班屏蔽关闭
     */
    @Override
    public void onDataLoaded() {
        maskingLayout.setVisibility(View.GONE);
        homeMapLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String message) {
        // Every message shown through this path goes to the kicked-out dialog.
        showKickedOutDialog(this, message);
    }

    @Override
    public void showTitleMessage(String title, String message) {
        LoveSdk.showNotifiDialog(this, title, message);
    }

    /**
     * 显示被踢下线的 对话框
     * @param context
     * @param singout
     */
    public void showKickedOutDialog(final Context context, String singout) {

        LoveSdk.getLoveSdk().clearLoginData();

        // Login data is cleared above in every case. The kicked-out dialog only appears when the
        // message is empty; a non-empty message shows nothing.
        if (TextUtils.isEmpty(singout)) {

            Log.i("tag", "被踢 msg is null");

            final Dialog dialog = new ConfirmDialog(context).createDialog(context.getString(R.string.dialog_err_more_user_login),
                    context.getString(R.string.dialog_err_title), context.getString(R.string.dialog_err_login),
                    context.getString(R.string.dialog_err_exit),
                    new ConfirmDialog.OnBttonClick() {

                        @Override
                        public void clickcan() {

                            // Exit unwinds both activity lists this activity joined in onCreate,
                            // records the exit state, then kills the process.
                            AppUtils.removeAllActivitys();
                            AppUtils.removeTopActivitys();
                            PreferenceUtil.setExitState(context, true);
                            System.exit(0);
                        }

                        @Override
                        public void clickOK() {

                            //重新登陆
                            SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.relogin", context);
                            // Re-login is requested by broadcast. This dialog never dismisses
                            // itself here.
                            Utils.setSharedPreferencesAll(context, false, "key_kot", SocketManager.loginMethod);
                        }
                    });

            // Consuming every key, back included, together with setCancelable(false), leaves the
            // two buttons as the only way out.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    return true;
                }
            });

            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * 显示/隐藏 提示点，见initViews（）
     * @param show
     */
    @Override
    public void setLoadingVisible(boolean show) {
        if (show) {
            noticePointImage.setVisibility(View.VISIBLE);
        } else {

            noticePointImage.setVisibility(View.GONE);
        }
    }

    /**
     * 显示 通知对话框
     * @param title
     * @param msg
     */
    @Override
    public void showWearerDialog(String title, String msg) {

        LoveSdk.showNotifiDialog(this, title, msg);
    }

    @Override
    public void showNotification(String title, String msg, final String memberId, final String wearerId) {

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.createDialogAdd(title, msg, new ConfirmDialog.OnBttonClick() {

            @Override
            public void clickcan() {
                mainPresenter.replyBindApply(false, memberId, wearerId);
            }

            @Override
            public void clickOK() {

                Intent intent = new Intent(MainActivity.this, DefaltRelationActivity.class);
                intent.putExtra("memberId", memberId);
                intent.putExtra("wearerId", wearerId);
                intent.putExtra("approval", true);
                intent.putExtra("isApply", true);
                intent.putExtra("fromType", 1);
                MainActivity.this.startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.change_device_rl://切换被保护人按钮、功能区

                // Switching devices needs a live socket and a non-null wearer list. Without a
                // connection the user is sent to login to reconnect.
                if(SocketManager.isConnected.get()){
                    if (LoveSdk.getLoveSdk().getWearers() != null) {
                        if (homeMapLayout != null) {
                            // Hidden while the switch popup is open.
                            homeMapLayout.setVisibility(View.GONE);
                        }
                        showPopupWindow(deviceInfoLayout);
                    }
                }else{//如果没有连接，点击切换界面自动跳转到登录界面再次重连
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                }
                break;

            case R.id.circle_head_Img://头像按钮、功能区
            case R.id.device_child_name://设备名称按钮、功能区
            case R.id.device_type_name://设备类型按钮、功能区

                if(SocketManager.isConnected.get()){

                    // With no current wearer, offer to add one instead of opening the child
                    // profile.
                    if (LoveSdk.getLoveSdk().currentWearer == null) {
                        this.showNoChildDialog(this);
                        break;
                    }
                    if (LoveSdk.getLoveSdk().getWearers() != null
                            && LoveSdk.getLoveSdk().getWearers().size() > 0) {

                        Intent intentAccount = new Intent(this, ChildMessageActivity.class);
                        // Passes the presenter's current index as the position.
                        intentAccount.putExtra("position", homePresenter.getCurrentIndex());
                        intentAccount.putExtra("ISFROMGETMORE", true);
                        startActivity(intentAccount);
                    }
                }else{
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                }


                break;

            case R.id.ivTitleBtnRightButton://右上角头像按钮、功能区
                    startActivity(new Intent(this, MyActivity.class));
                break;

            case R.id.ivTitleBtnRightText://右上角登录按钮、功能区
                startActivity(new Intent(this,LoginActivity.class));
                break;

            case R.id.map_kuang://进入地图按钮、功能区

                // Checked in order: network, then login, then a current wearer. The first failure
                // stops the tap.
                if(!SocketUtils.hasNetwork(MainActivity.this)){//检查是否有网络
                    Toast.makeText(MainActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mainPresenter.isNotLoggedIn()) {//check是否登录，未登录到登录界面页面功能
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    return;
                }

                if (this != null) {

                    if (LoveSdk.getLoveSdk().currentWearer == null) {//存在被保护人才能使用
                        if(this != null) showNoChildDialog(this);
                        return;
                    }

                    //跳转到定位 (the same map choice as the grid's location cell)
                    startActivity(new Intent(this, Utils.IS_FOREIGN_VERSION || Utils.getIntSharedPreferences(this, "key_maptype", 0, SocketManager.loginMethod) == 1 ? LocationGMapActivity.class : LocationAMapActivity.class));
                }
                break;

            //点击后引导图消失
            case R.id.imv_guide: {

                guideImage.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * 显示切换设备弹窗
     */
    public void showPopupWindow(View anchor) {
        // The popup is as wide as the measured device-info layout and drops down under the given
        // anchor.
        devicePopup = new ChangeDevicePopup(getApplicationContext(),
                maleDefaultBitmap,
                femaleDefaultBitmap,
                deviceInfoLayout.getMeasuredWidth(),
                this,
                this);
        devicePopup.showAsDropDown(anchor, 0, 0);
        // The mask blocks the function grid while the popup is open; onDataLoaded hides it again.
        maskingLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 重写显示/更新 被保护人的名称 与 设备类型
     * @param name  被保护人名称
     * @param type  设备型号
     */
    @Override
    public void showWearerInfo(String name, String type) {
        childNameText.setText(name);
        // Same display rules as in initViews: "s22" is renamed, and any other type ending in "b"
        // loses that "b".
        if(type.equals("s22")){
            type = "Haipainoble S22";
        }
        else if(type.endsWith("b")){
            type = type.substring(0,type.length() - 1);
        }
        deviceTypeText.setText(type);
    }

    @Override
    public void scrollToWearer(int index) {
    }

    @Override
    public void setAvatar(Bitmap avatarBitmap) {
        headImage.setImageBitmap(avatarBitmap);
    }

    /**
     * 提示并跳转编辑被保护人
     * @param message
     * @param wearer
     */
    @Override
    public void showWearerTip(String message, final Wearer wearer) {

        // Kept in a field so both dialog callbacks can dismiss this instance.
        addChildDialog = new MyDialog(MainActivity.this).createDialog(getString(R.string.dialog_title)
                , message);
        addChildDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

            @Override
            public void doOk() {

                Intent intent = new Intent(MainActivity.this, HandAddChildActivity.class);
                int index = 0;
                for (int i = 0; i < LoveSdk.getLoveSdk().getWearers().size(); i ++) {
                    // The index ends as the last wearer whose name equals the given wearer's name,
                    // and stays 0 when none match.
                    if (wearer.name.equals(LoveSdk.getLoveSdk().getWearers().get(i).name)) {
                        index = i;
                    }
                }
                intent.putExtra("index", index);
                intent.putExtra("isEdit", true);
                startActivity(intent);
                if ((addChildDialog != null) && addChildDialog.isShowing()) {
                    addChildDialog.dismiss();
                }
            }

            @Override
            public void doCancel() {
                if ((addChildDialog != null) && addChildDialog.isShowing()) {
                    addChildDialog.dismiss();
                }
            }
        });

        addChildDialog.show();
    }

    @Override
    public void setSelectedIndex(int homeScrollIndex) {

        // Index 1 shows the male default avatar, and every other index the female one.
        if (homeScrollIndex == 1) {
            headImage.setImageBitmap(maleDefaultBitmap);
        } else {
            headImage.setImageBitmap(femaleDefaultBitmap);
        }
    }

    @Override
    public void setAdvVisible(boolean show) {

        if (show) {

            if (homeMapLayout != null) homeMapLayout.setVisibility(View.VISIBLE);
        } else {

            if (homeMapLayout != null) homeMapLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showIntegerPair(List<Integer> functionNames, List<Integer> functionIcons) {
                    // The first call creates and attaches the adapter. Later calls only replace
                    // its lists.
                    if (this.deviceAdapter == null) {
                        this.deviceAdapter = new GridViewDeviceAdapter(this, functionNames, functionIcons);
                        this.deviceGridView.setAdapter(deviceAdapter);
                    } else {

                        this.deviceAdapter.updateLists(functionNames, functionIcons);
                    }
    }

    /**
     * 更新 功能
     * @param functionNames
     * @param functionIcons
     */
    @Override
    public void updateIntegerPair(List<Integer> functionNames, List<Integer> functionIcons) {

        // The adapter is created once. Later calls reuse it through updateLists.
        if (this.deviceAdapter == null) {
            //第一次设置首页
            this.deviceAdapter = new GridViewDeviceAdapter(this, functionNames, functionIcons);
            this.deviceGridView.setAdapter(deviceAdapter);
        } else {

            this.deviceAdapter.updateLists(functionNames, functionIcons);
        }
    }

    @Override
    public void setIntegerPair(List<Integer> functionNames, List<Integer> functionIcons) {

        // The same create-once, then update behavior as the other list setters.
        if (this.deviceAdapter == null) {
            this.deviceAdapter = new GridViewDeviceAdapter(this, functionNames, functionIcons);
            this.deviceGridView.setAdapter(deviceAdapter);
        } else {
            this.deviceAdapter.updateLists(functionNames, functionIcons);
        }
    }

    /**
     * 移动地图镜头并绘制定位点
     * @param targetLatLng
     * @param zoomLevel
     */
    @Override
    public void moveMapCamera(LatLng targetLatLng, float zoomLevel, int durationMs, boolean isGPS) {

        // The camera animates over durationMs with no completion callback. The marker is placed
        // right away, without waiting for the animation.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, zoomLevel), durationMs, null);

        this.locationMarker = placeMarker(targetLatLng, isGPS);

        // Records the "DW" event on each camera move.
        MobclickAgent.onEvent(activityContext,"DW");
    }

    /**
     * 绘制地图定位点
     * @param position
     * @return
     */
    private Marker placeMarker(LatLng position, boolean isGPS) {

        // A fix at exactly (0, 0) is treated as no position. The old marker stays and is returned
        // unchanged.
        if (position.latitude != 0 || position.longitude != 0) {

            // Remove the previous marker first, so the map only ever holds one location marker.
            if (this.locationMarker != null) {
                locationMarker.remove();
            }

            // GPS fixes and other fixes use different pin icons.
            if (isGPS) {
                locationMarker = aMap.addMarker(new MarkerOptions().position(position).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei_icon)));
            } else {
                locationMarker = aMap.addMarker(new MarkerOptions().position(position).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei_m_icon)));
            }
        }
        return locationMarker;
    }

    @Override
    public void onDeviceSelected(Wearer selectedWearer, int selectedIndex) {//切换设备

            try {

                if (selectedWearer != null) {

                    // A cached head image for the wearer id takes priority. Otherwise the avatar
                    // falls back by gender: 1 is male, anything else female.
                    if (LoveSdk.mHeadImgMap.get(selectedWearer.getWearerId()) != null) {
                        headImage.setImageBitmap(LoveSdk.mHeadImgMap.get(selectedWearer.getWearerId()));
                    } else {
                        if (selectedWearer.gender == 1) {

                            headImage.setImageBitmap(maleDefaultBitmap);
                        } else {
                            headImage.setImageBitmap(femaleDefaultBitmap);
                        }
                    }

                    childNameText.setText(selectedWearer.getWearerName());//被保护者名称

                    String  type = LoveSdk.getLoveSdk().deviceTypeMap.get(selectedWearer.imei);
                    type = type == null ? "" : type.toLowerCase();
                    // The same display rules as in initViews.
                    if(type.equals("s22")){
                        type = "Haipainoble S22";
                    }
                    else if(type.endsWith("b")){
                        type = type.substring(0,type.length() - 1);
                    }
                    deviceTypeText.setText(type);
                }

                // The selected index is saved to preferences under key_wearer_index only after the
                // presenter switch returns. Any exception ends the switch and is logged.
                homePresenter.selectWearer(selectedWearer.imei, selectedIndex);

                //保存index
                Utils.setSharedPreferencesAll(this, selectedIndex, "key_wearer_index", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onAddDeviceClicked() {

        // Adding a device needs a live socket. Otherwise go to login.
        if(SocketManager.isConnected.get()){//已经登录

            this.startActivity(new Intent(this, ScanCodeAddActivity.class));
        }else {//未登录
            this.startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        Utils.activityList.remove(this);

        // The progress dialog is only dismissed when the activity is not finishing.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Presenters are destroyed and nulled after the map, so any later call through them here
        // would throw.
        mapView.onDestroy();

        homePresenter.destroy();
        homePresenter = null;
        mainPresenter.destroy();
        mainPresenter = null;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, without popping any fragment back stack entries first.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // The map's own state goes into the same bundle that initMap passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    public interface INotifyAdapterChange {

        void refresh();
    }

    /**
     * 功能区GridView监听
     */
    private class GridItemClickListener implements AdapterView.OnItemClickListener {

        private Intent currentIntent;//当前意图

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {

                String itemText;

                // Every cell checks, in order, network, login, a current wearer and then the
                // position range. Any exception in the dispatch is swallowed.
                if(!SocketUtils.hasNetwork(MainActivity.this)){
                    Toast.makeText(MainActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mainPresenter.isNotLoggedIn()) {//check是否登录

                    Intent intent = new Intent(MainActivity.this,LoginActivity.class);startActivity(intent);
                    return;
                }

                if (LoveSdk.getLoveSdk().currentWearer == null) {

                    MainActivity.this.showNoChildDialog(MainActivity.this);//提示没有被保护者
                    return;
                }

                // Stop here when the position falls past the current wearer's function list: with
                // 6 entries, positions 0 to 5 go on and position 6 returns. A missing list for the
                // wearer's imei throws and is swallowed by the catch below.
                if (homePresenter.getFunctionMap() != null
                        && (homePresenter.getFunctionMap().get(LoveSdk.getLoveSdk().currentWearer.imei)).size() - 1
                        < position) {
                    return;
                }

                // Map type 1 picks the Google map screens. Foreign builds always use them.
                int locationMode = Utils.getIntSharedPreferences(MainActivity.this, "key_maptype", 0, SocketManager.loginMethod);
                // The function map holds string resource ids, so each cell is matched below by its
                // localized label text, not by an id.
                itemText = MainActivity.this.getString((homePresenter.getFunctionMap().get(LoveSdk.getLoveSdk().currentWearer.imei)).get(position));
                if ((homePresenter.getCurrentIndex() != -1)
                        && (LoveSdk.getLoveSdk().getWearers() != null)
                        && LoveSdk.getLoveSdk().getWearers().size() > homePresenter.getCurrentIndex()) {

                    // Before dispatching, reset the current wearer from the wearer list at the
                    // presenter's current index, as long as that index is not -1 and is within the
                    // list.
                    LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers().get(homePresenter.getCurrentIndex());//设备赋值
                }

                if (itemText.equals(MainActivity.this.getString(R.string.function_loc))) {//定位

                     if(!Utils.IS_FOREIGN_VERSION && locationMode != 1){
                         currentIntent = new Intent(MainActivity.this, LocationAMapActivity.class);
                     }else{
                         currentIntent = new Intent(MainActivity.this, LocationGMapActivity.class);
                     }

                    startActivity(currentIntent);
                } else if (itemText.equals(MainActivity.this.getString(R.string.function_call))) {//电话

                    // With no mobile number saved, the user is asked to enter one instead of
                    // dialing.
                    if(LoveSdk.getLoveSdk().currentWearer.mobile == null || LoveSdk.getLoveSdk().currentWearer.mobile.equals(""))
                        homePresenter.showSetMobileDialog(false);//弹出输入手机号的框
                    else {
                        MobclickAgent.onEvent(MainActivity.this, "DDH");
                        ViewUtils.call(MainActivity.this, LoveSdk.getLoveSdk().currentWearer.mobile);
                    }
                } else if (itemText.equals(MainActivity.this.getString(R.string.function_monitor))) {//监听

                    // Monitoring needs the user's own mobile number. Without it the user is asked
                    // to confirm one first.
                    if(TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.userMobile)){

                        homePresenter.showSetMobileDialog(true);//弹出确认监听手机号
                        return;
                    }

                    currentIntent = new Intent(MainActivity.this, MonitorActivity.class);//监听界面
                    startActivity(currentIntent);
                } else if (itemText.equals(MainActivity.this.getString(R.string.setting_bluetooth))) {//蓝牙

                    MobclickAgent.onEvent(MainActivity.this, "B");
                    // Starts a non-auto BLE connection when none exists, then opens the Bluetooth
                    // page only if the phone has the BLE feature.
                    if (!LoveSdk.getLoveSdk().isBleConnected(LoveSdk.getLoveSdk().getCurrentWearer().imei) ) {
                        LoveSdk.getLoveSdk().connectBle(MainActivity.this, LoveSdk.getLoveSdk().getCurrentWearer().imei, false);
                        MainActivity.this.refreshMessages();
                    }

                    if(Utils.isHasBleSystemFeatureNoDialog(MainActivity.this)){//有蓝牙才能进入蓝牙连接页面
                        currentIntent = new Intent(MainActivity.this, ActivityShowBleInfo.class);
                        startActivity(currentIntent);
                    }

                }else if (itemText.equals(MainActivity.this.getString(R.string.getmore_history))) {//历史足迹
                    boolean isForeignOrGoogleMap = Utils.IS_FOREIGN_VERSION || locationMode == 1;
                    currentIntent = new Intent(MainActivity.this, isForeignOrGoogleMap ?
                            HistoryLocationGMapActivity.class : HistoryLocationActivity.class);
                    startActivity(currentIntent);
                }
                else if (itemText.equals(MainActivity.this.getString(R.string.function_game))) {//小游戏

                    if(FunUtils.isTrackerSupportGame(LoveSdk.getLoveSdk().getCurrentWearer().imei)){


                        currentIntent = new Intent(MainActivity.this, GameListActivity.class);
                        startActivity(currentIntent);
                    }else{
                        Toast.makeText(MainActivity.this,getString(R.string.string_func_not_support),Toast.LENGTH_LONG).show();
                    }
                } else if (itemText.equals(MainActivity.this.getString(R.string.function_record))) {//微聊

                    if (FunUtils.isTrackerSupportVoiceMsg(LoveSdk.getLoveSdk().getCurrentWearer().imei)
                            || FunUtils.isV118(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {

                        currentIntent = new Intent(MainActivity.this, VoiceChatActivity.class);
                        startActivity(currentIntent);
                    } else {

                        Toast.makeText(MainActivity.this, getString(R.string.string_func_not_support), Toast.LENGTH_LONG).show();
                    }
                } else if(itemText.equals(MainActivity.this.getString(R.string.function_collision))){//防撞

                    currentIntent = new Intent(MainActivity.this, SettingCrashActivity.class);
                    startActivity(currentIntent);
                }else if (itemText.equals(MainActivity.this.getString(R.string.setting_lose))) {

                    currentIntent = new Intent(MainActivity.this, SettingFallOffSwitchActivity.class);
                    startActivity(currentIntent);

                }else if (itemText.equals(MainActivity.this.getString(R.string.setting_positionto))) {//一键设定

                    if(FunUtils.isTrackerSupportPositionTo(LoveSdk.getLoveSdk().getCurrentWearer().imei)){

                        currentIntent = new Intent(MainActivity.this, PositionToActivity.class);
                        startActivity(currentIntent);
                    }else if(FunUtils.isV118(LoveSdk.getLoveSdk().getCurrentWearer().imei)){

                        currentIntent = new Intent(MainActivity.this, PositionToActivity.class);
                        startActivity(currentIntent);
                    }else{

                        Toast.makeText(MainActivity.this,getString(R.string.string_func_not_support),Toast.LENGTH_LONG).show();
                    }
                }else if (itemText.equals(MainActivity.this.getString(R.string.locationalert_title))) {//偏位闹钟

                    if(FunUtils.isTrackerSupportPositionTo(LoveSdk.getLoveSdk().getCurrentWearer().imei)
                            || FunUtils.isV118(LoveSdk.getLoveSdk().getCurrentWearer().imei)){

                        currentIntent = new Intent(MainActivity.this, NewLocAlertActivity.class);
                        startActivity(currentIntent);
                    }else{
                        Toast.makeText(MainActivity.this,getString(R.string.string_func_not_support),Toast.LENGTH_LONG).show();
                    }
                }else if(itemText.equals(MainActivity.this.getString(R.string.setting_area))){//电子围栏

                    boolean isForeignOrGoogleMap = Utils.IS_FOREIGN_VERSION || locationMode == 1;
                    currentIntent = new Intent(MainActivity.this, isForeignOrGoogleMap ?
                            SettingAreaGMapActivity.class : SettingAreaActivity.class);
                    // Opened for a result with request code 100.
                    startActivityForResult(currentIntent, 100);
                }else if (itemText.equals(MainActivity.this.getString(R.string.getmore_step))) {

                    if(FunUtils.isTrackerSupportPedometer(LoveSdk.getLoveSdk().getCurrentWearer().imei)){

                        MobclickAgent.onEvent(MainActivity.this,"JBYM");
                        currentIntent = new Intent(MainActivity.this, SportActivity.class);
                        startActivity(currentIntent);
                    } else if (FunUtils.isV118(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {

                        MobclickAgent.onEvent(MainActivity.this,"JBYM");
                        currentIntent = new Intent(MainActivity.this, SportActivity.class);
                        startActivity(currentIntent);
                    } else {

                        Toast.makeText(MainActivity.this, getString(R.string.string_func_not_support), Toast.LENGTH_LONG).show();
                    }
                } else if (itemText.equals(MainActivity.this.getString(R.string.getmore_story))) {//故事

                    currentIntent = new Intent(MainActivity.this, StoryActivity.class);
                    startActivity(currentIntent);
                }
                else if (itemText.equals(MainActivity.this.getString(R.string.function_more))) {//更多

                    currentIntent = new Intent(MainActivity.this, GetMoreActivity3.class);
                    startActivity(currentIntent);
                } else if(itemText.equals(MainActivity.this.getString(R.string.function_pic_rec))
                        || itemText.equals(MainActivity.this.getString(R.string.function_pic_rec1))){//相册

                    try{

                        currentIntent = new Intent(MainActivity.this, PhotoRecordActivity.class);
                        // The album screen gets the current wearer's imei as an extra.
                        currentIntent.putExtra("imei",LoveSdk.getLoveSdk().getCurrentWearer().imei);
                        startActivity(currentIntent);
                    }catch (Exception e){

                    }
                }
                else if (itemText.equals(MainActivity.this.getString(R.string.function_hci))) {

                    currentIntent = new Intent(MainActivity.this, HumanComputerInteractActivity.class);
                    startActivity(currentIntent);
                }else if (itemText.equals(MainActivity.this.getString(R.string.function_app_manager))) {

                    currentIntent = new Intent(MainActivity.this, AppManagementActivity.class);
                    startActivity(currentIntent);
                }else if(itemText.equals(MainActivity.this.getString(R.string.function_time_manager))){

                    currentIntent = new Intent(MainActivity.this, TimeManagementActivity.class);
                    startActivity(currentIntent);
                }else if(itemText.equals(MainActivity.this.getString(R.string.function_usagerecord)) ){

                    currentIntent = new Intent(MainActivity.this, AppUsageRecordActivity.class);
                    startActivity(currentIntent);
                }else if(itemText.equals(MainActivity.this.getString(R.string.set_familynum_ctts))){

                    // Unsupported devices get no feedback for this cell or the video call cell.
                    if(FunUtils.isTrackerSupportCTTS(LoveSdk.getLoveSdk().getCurrentWearer().imei)){

                        currentIntent = new Intent(MainActivity.this, SettingCTTSActivity.class);
                        startActivity(currentIntent);
                    }
                }else if(itemText.equals(MainActivity.this.getString(R.string.video_chat))){

                    if(FunUtils.isTrackerSupportVideoChat(LoveSdk.getLoveSdk().getCurrentWearer().imei)){
                        MainActivity.this.startVideoCall();
                    }
                }else if(itemText.equals(MainActivity.this.getString(R.string.setting_antiaddiction))){

                    // Work out which screen this cell opens. It starts as silence time or quiet
                    // time, then becomes anti-addiction when the wearer supports it and is not an
                    // X2.
                    if (FunUtils.isTrackerSupportSilenceMode(LoveSdk.getLoveSdk().currentWearer.imei)) {
                        itemText = getString(R.string.setting_silencetime);
                    } else {
                        itemText = getString(R.string.setting_quiettime);
                    }
                    if(!FunUtils.isX2(LoveSdk.getLoveSdk().currentWearer.imei)){
                        if(FunUtils.isTrackerSupportAntiAddiction(LoveSdk.getLoveSdk().currentWearer.imei)){//防沉迷
                            itemText = getString(R.string.setting_antiaddiction);
                        }
                    }

                    // Anti-addiction opens time management. Quiet time and silence time both open
                    // the quiet-time settings.
                    if (itemText.equals(getString(R.string.setting_antiaddiction))) {

                        currentIntent = new Intent(MainActivity.this, TimeManagementActivity.class);
                        startActivity(currentIntent);
                    } else if (itemText.equals(getString(R.string.setting_quiettime)) || itemText.equals(getString(R.string.setting_silencetime))) {//静音

                        currentIntent = new Intent(MainActivity.this, SettingQuietTimeActivity.class);
                        startActivity(currentIntent);
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    public void showNoChildDialog(final Context context) {
        new ConfirmDialog(context).createDialog(
                context.getString(R.string.no_child),
                context.getString(R.string.title_warning),
                context.getString(R.string.btn_ok),
                context.getString(R.string.btn_cancel),
                new ConfirmDialog.OnBttonClick() {

                    @Override
                    public void clickcan() {
                    }

                    @Override
                    public void clickOK() {
                        // The OK button goes straight to adding a device by scanning a code.
                        Intent intent = new Intent(context, ScanCodeAddActivity.class);
                        context.startActivity(intent);
                    }
                }).show();
    }


    private void startVideoCall() {
        try {
            //check是否处于禁用时间
            if(LoveSdk.isInForbiddenTime(LoveSdk.getLoveSdk().getCurrentWearer().imei)){

                Toast.makeText(MainActivity.this, MainActivity.this
                        .getString(R.string.call_disable), Toast.LENGTH_LONG).show();
            }else{

                ConnectivityManager cmanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cmanager.getActiveNetworkInfo();

                if (info != null && info.isConnected()) {

                    // On Wi-Fi the call starts at once. Other networks ask for confirmation first.
                    if (info.getTypeName().equalsIgnoreCase("WIFI")) {//WIFI直接通信
                        One2OneRtcCallingManager callingManager = One2OneRtcCallingManager.getInstance();
                        boolean ret = callingManager.createRtcCalling4Initiator(LoveSdk.getLoveSdk().getUserId(), LoveSdk.getLoveSdk().getCurrentWearer().imei) != null;
                        // The call screen opens only when a calling session was created. Any
                        // failure is logged below.
                        if (ret) {
                            MobclickAgent.onEvent(MainActivity.this,"SPLT");
                            Intent callIntent = new Intent(MainActivity.this, ConnectActivity.class);
                            startActivity(callIntent);
                        }
                    }
                    else {

                        showNoWifiCallDialog();
                    }
                }
                else {
                    Toast.makeText(MainActivity.this, getString(R.string.call_without_net), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private void showNoWifiCallDialog() {
        new ConfirmDialog(MainActivity.this).createDialog(
                getString(R.string.call_without_wifi),
                getString(R.string.dialog_title),
                new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        // The same session creation as on Wi-Fi, but without the "SPLT" event.
                        One2OneRtcCallingManager callingManager = One2OneRtcCallingManager.getInstance();
                        boolean ret = callingManager.createRtcCalling4Initiator(LoveSdk.getLoveSdk().getUserId(), LoveSdk.getLoveSdk().getCurrentWearer().imei) != null;
                        if (ret) {
                            Intent callIntent = new Intent(MainActivity.this, ConnectActivity.class);
                            startActivity(callIntent);
                        }
                    }

                    @Override
                    public void clickcan() {

                    }
                }).show();
    }
}
