/*
 * Presents the main screen: it listens for the app's own broadcasts and a few system events, and
 * turns each one into calls on an IMainView such as dialogs, toasts, notifications or a message
 * refresh. Most alerts are shown only while the activity named by activityName is on top, and two
 * of them also need window focus. The constructor registers the receiver, and start then runs an
 * update check: the JSON reply is parsed into a CheckUpdateBean and posted through a Handler to
 * show an update dialog, which can download the new APK. destroy must be the last call, because it
 * unregisters the receiver, tears down background engines and drops the context and view
 * references.
 */
package com.teldalia.kt.mvp;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.CheckUpdateBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OffLineMapManagerEngine;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

/**
 * Keeps its state in the fields below. checkUpdateBean is written by the update callback and read
 * later by the dialog. visible is written by the activity's focus events and read by the receiver.
 */
public class MainPresenter {
    /**
     * Used for registering the receiver, reading preferences and starting downloads; destroy sets
     * it to null, so every method that touches it fails after destroy.
     */
    private Context context;
    private String activityName;
    /**
     * Receives all UI output from this presenter; destroy removes it from AppUtils.activityTops
     * and then sets it to null.
     */
    private IMainView view;

    private static final String TAG = "MainActivity";
    private final int mode = 1;
    /**
     * Holds the last parsed update reply; stays null until a reply arrives, and a failed parse
     * leaves the previous value in place.
     */
    private CheckUpdateBean checkUpdateBean;
    /**
     * Tracks window focus, not just being on top; hit and watch alerts need both this and
     * top-activity status before they fire.
     */
    private boolean visible = false;

    /**
     * Registers the broadcast receiver at once, so broadcasts can arrive before start is called; a
     * matching destroy is needed to unregister it.
     */
    public MainPresenter(Context context, String activityName, IMainView view) {
        this.activityName = activityName;
        this.context = context;
        this.view = view;

        registerActions();

    }

    /** Everything is registered by the constructor; nothing more to set up. */
    public void init() {
    }

    /**
     * Starts the update check first, then reports app start to the push agent; the update reply
     * arrives later on its own callback.
     */
    public void start() {
        checkUpdate();
        PushAgent.getInstance(context).onAppStart();
    }

    @SuppressWarnings("deprecation")
    private void registerActions() {
        // One filter covers both the app-specific babyband actions and the system screen-off,
        // close-dialogs and Bluetooth state actions; receiver chooses the handling for each by its
        // action string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.babyband.connect");
        intentFilter.addAction("com.teldalia.kt.babyband.wearerquery");
        intentFilter.addAction("com.teldalia.kt.babyband.kot");
        intentFilter.addAction("com.teldalia.kt.babyband.watchnotify");
        intentFilter.addAction("com.teldalia.kt.babyband.positionnotify");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 蓝牙状态改变
        intentFilter.addAction("com.teldalia.kt.babyband.ACTION_BLE_CONNECTED");// 蓝牙连接成功
        intentFilter.addAction("com.teldalia.kt.babyband.ACTION_BLE_DISCONNECTED");// 蓝牙断开连接
        intentFilter.addAction("com.teldalia.kt.babyband.ACTION_BLE_CANNOT_FIND_WATCH");// 找不到手表
        intentFilter.addAction("com.teldalia.kt.babyband.ACTION_BLE_FIND_AND_CONNECTING");// 找到手表
        intentFilter.addAction("com.teldalia.kt.babyband.ACTION_BLE_RSSI_POSITIVE");
        intentFilter.addAction("com.teldalia.kt.babyband.wearerparaset");
        intentFilter.addAction("com.teldalia.kt.babyband.outofarea");// 通知手表超出范围
        intentFilter.addAction("com.teldalia.kt.babyband.hitnotify");// 通知手表碰撞
        intentFilter.addAction("com.teldalia.kt.babyband.powernotify");// 通知手表低电量
        intentFilter.addAction("com.teldalia.kt.babyband.watchnotify");
        intentFilter.addAction("com.teldalia.kt.babyband.relogin");
        intentFilter.addAction("com.teldalia.kt.babyband.localertnotify");// 签到签离设置通知
        intentFilter.addAction("com.teldalia.kt.babyband.newlocalertnotify");
        intentFilter.addAction("com.teldalia.kt.babyband.localertget");//  签到签离设置查询
        intentFilter.addAction("com.teldalia.kt.babyband.trackerblufriendspush");// 手表蓝牙通讯录同步服务端推送数据
        intentFilter.addAction("com.teldalia.kt.babyband.newlocalertlogpush");// 新签到签离推送
        intentFilter.addAction("com.teldalia.kt.babyband.trackershutdownpush");// 小孩手机关机服务器端通知
        intentFilter.addAction("com.teldalia.kt.babyband.trackernoticepush");
        intentFilter.addAction("com.teldalia.kt.babyband.x2alertmessage");
        intentFilter.addAction("com.teldalia.kt.babyband.binddevice");// 绑定设备请求
        intentFilter.addAction("com.teldalia.kt.babyband.alertmsg");
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app reach it. Older versions instead require senders to hold
        // SendBroadcasts.RECEIVER_PERMISSION. Any registration error is swallowed without a log.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, intentFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the location map. When the socket is connected and wearers are loaded, it first makes
     * the first wearer the selection and stores index 0. If the wearer lists are null it returns
     * without opening anything. When not connected, the map opens with the existing selection.
     */
    public void openLocationMap() {
        // 默认跳转到第一个出现的手表
        if (SocketManager.isConnected.get()) {
            if (LoveSdk.getLoveSdk().wearerList == null
                    || LoveSdk.getLoveSdk().getWearers() == null) {
                return;
            }
            if (LoveSdk.getLoveSdk().getWearers().size() > 0) {
                LoveSdk.getLoveSdk().selectedWearer = LoveSdk.getLoveSdk().getWearers().get(0);
                // 第一个可见手表下标
                Utils.setSharedPreferencesAll(context, 0, "key_wearer_index", 0);
            }
        }
        // Picks the map from the key_maptype preference, read for the current login method.
        // Example: a domestic build with mapId 0 gets the AMap helper, mapId 1 gets the GMap
        // helper, and a foreign build gets GMap whatever mapId holds.
        int mapId = Utils.getIntSharedPreferences(context, "key_maptype", 0,
                SocketManager.loginMethod);

        if (!Utils.IS_FOREIGN_VERSION && mapId != 1) {
            new LocationMobileAMapUtil(context);
        } else {
            new LocationMobileGMapUtil(context);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Meant to be forwarded from the activity's focus callback; the receiver reads the stored flag
     * for hit and watch alerts.
     */
    public void onWindowFocusChanged(boolean visible) {
        this.visible = visible;
    }

    /**
     * Shows the loading indicator only when the socket is connected and the database has unread
     * items for the stored key_nameex name. Example: connected with 3 unread gives true, connected
     * with 0 gives false, and disconnected always gives false without querying.
     */
    public void refresh() {
        if (SocketManager.isConnected.get()) {
            String name = Utils.getStringSharedPreferences(context,
                    "key_nameex", SocketManager.loginMethod);
            int unreadGaoqingNum = LoveAroundDataBase.getInstance(context)
                    .queryUnreadCount(name);
            if (unreadGaoqingNum > 0) {
                view.setLoadingVisible(true);
            } else {
                view.setLoadingVisible(false);
            }
        } else {
            view.setLoadingVisible(false);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so
     * message 1 from parseUpdate shows the dialog on that thread. Other message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    showUpdateDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows the update offer only when isUpdate is 1. Any exception, such as a reply without data,
     * is caught, and no dialog is shown.
     */
    private void showUpdateDialog() {
        try {
            if (checkUpdateBean != null
                    && checkUpdateBean.getData().getIsUpdate() == 1) {

                SharedPreferences versionState = context
                        .getSharedPreferences("ignore_version_code",
                                Context.MODE_PRIVATE);

                // A non-empty ignore_version_code store means the user has declined a version
                // before. Example: if 42 was declined and the server offers 42 again, no dialog
                // appears; if it offers 43, the dialog is shown.
                if (!versionState.getAll().isEmpty()) {
                    int version = versionState.getInt("ignore_version", 0);
                    if (version != checkUpdateBean.getData().getVersionCode()) {
                        new ConfirmDialog(context).createDialog(checkUpdateBean
                                        .getData().getDesc(),
                                context.getString(R.string.check_new_update),
                                context.getString(R.string.update_next),
                                new ConfirmDialog.OnBttonClick() {

                                    @Override
                                    public void clickOK() {
                                        // The download starts 100 ms after the OK click, on a
                                        // Handler tied to the current thread's looper. The APK is
                                        // written as lovearound.apk under Utils.PATH_ROOT.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                String url = checkUpdateBean
                                                        .getData().getLink();
                                                OkHUtils.downLoadApk(
                                                        context,
                                                        url,
                                                        new MyFileCallBack(
                                                                Utils.PATH_ROOT,
                                                                "lovearound.apk"));

                                            }
                                        }, 100);
                                    }

                                    @Override
                                    public void clickcan() {
                                        // Declining records the offered version code with a
                                        // synchronous commit, so the next check skips this exact
                                        // version.
                                        context.getSharedPreferences(
                                                        "ignore_version_code",
                                                        Context.MODE_PRIVATE)
                                                .edit()
                                                .putInt("ignore_version",
                                                        checkUpdateBean
                                                                .getData()
                                                                .getVersionCode())
                                                .commit();

                                    }
                                }).show();
                    }
                } else if (checkUpdateBean != null) {

                    // Covers the case where no version has ever been declined, so the offer is
                    // shown without a version comparison; the buttons behave as in the branch
                    // above.
                    new ConfirmDialog(context).createDialog(checkUpdateBean
                                    .getData().getDesc(),
                            context.getString(R.string.check_new_update),
                            context.getString(R.string.update_next),
                            new ConfirmDialog.OnBttonClick() {

                                @Override
                                public void clickOK() {

                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            String url = checkUpdateBean
                                                    .getData().getLink();
                                            OkHUtils.downLoadApk(context, url,
                                                    new MyFileCallBack(
                                                            Utils.PATH_ROOT,
                                                            "lovearound.apk"));

                                        }
                                    }, 100);
                                }

                                @Override
                                public void clickcan() {
                                    context.getSharedPreferences(
                                                    "ignore_version_code",
                                                    Context.MODE_PRIVATE)
                                            .edit()
                                            .putInt("ignore_version",
                                                    checkUpdateBean.getData()
                                                            .getVersionCode())
                                            .commit();

                                }
                            }).show();
                }

            }
        } catch (Exception e) {
            e.getCause();
        }

    }

    /**
     * Receives the update-check reply. A failure only logs the exception message, and a success
     * passes the body on as a String.
     */
    public class CheckUpdateCallBack extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
            Log.e(TAG, e.getMessage());

        }

        @Override
        public void onResponse(Object arg0) {
            parseUpdate((String) arg0);

        }

        /**
         * Logs the raw reply, then parses it with Gson. Only a parse that does not throw sends
         * message 1. If Gson yields null, showUpdateDialog finds a null bean and shows nothing.
         */
        public void parseUpdate(String response) {
            Log.e(TAG, response);
            Gson gson = new Gson();

            try {
                checkUpdateBean = gson.fromJson(response,
                        CheckUpdateBean.class);
                handler.sendEmptyMessage(1);

            } catch (Exception e) {
                e.getCause();
            }
        }

    }

    /**
     * Writes the downloaded file to the given directory and name. Progress is ignored, and errors
     * are only logged.
     */
    public class MyFileCallBack extends FileCallBack {
        public MyFileCallBack(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);

        }

        @Override
        public void inProgress(float progress, long total) {

        }

        @Override
        public void onError(Call call, Exception e) {
            Log.e(TAG, e.getMessage());

        }

        @Override
        public void onResponse(Object arg0) {
            // The library hands back the saved file as an Object, so it is cast to File here.
            onFileDownloaded((File) arg0);

        }

        /**
         * Hands the finished download file to view.showImageFile after logging its absolute path.
         */
        public void onFileDownloaded(File file) {
            Log.e(TAG, file.getAbsolutePath());
            view.showImageFile(file);

        }

    }

    /**
     * Reads this app's own versionCode and sends it as a string with the check request. A lookup
     * or request error is printed and no check is made.
     */
    public void checkUpdate() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            OkHUtils.checkUpdate(context,
                    String.valueOf(packInfo.versionCode),
                    new CheckUpdateCallBack());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the bind reply to SocketManager with pkg, the QR flag and imei, plus a fixed 0 and
     * an empty string for the other arguments.
     */
    public void replyBindApply(boolean isQRSacn, final String pkg, String imei) {
        SocketManager.addBBApplyAddPkg(pkg, isQRSacn, 0, "", imei);
    }

    /**
     * True whenever the socket connection flag is false, whatever the reason for the disconnect.
     */
    public boolean isNotLoggedIn() {
        return !SocketManager.isConnected.get();
    }


    /**
     * Dispatches on the action string, and a null intent or action is ignored. Most branches act
     * only when activityName is the top activity, so alerts are shown only on this screen. The BLE
     * connect and disconnect branches, the watch branch and trackernoticepush still refresh the
     * view in all cases.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if ("com.teldalia.kt.babyband.connect".equals(action)) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                }

            } else if ("com.teldalia.kt.babyband.wearerquery".equals(action)) {
                // 关注人查询结果
                String result = intent.getStringExtra("status");
                // 成功
                if ("0".equals(result)) {
                    // A successful wearer query opens the map, which also reselects the first
                    // wearer.
                    openLocationMap();
                }

            } else if ("com.teldalia.kt.babyband.kot".equals(action)) {
                String result = intent.getStringExtra("msg");
                // Shows the msg extra as a toast only while this screen is on top.
                if (ActivityTaskUtil.isTopActivity(arg0, activityName))
                    view.showToast(result);

            } else if ("com.teldalia.kt.babyband.alertmsg".equals(action)) {
                String result = intent.getStringExtra("msg");
                String imei = intent.getStringExtra("imei");
                LoveSdk.getLoveSdk().getWearerNameByImei(imei);
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    if (view != null)
                        view.showTitleMessage(arg0.getString(R.string.title_warning), result);
                }
            } else if ("com.teldalia.kt.babyband.ACTION_BLE_FIND_AND_CONNECTING"
                    .equals(action)) {
                // Finding a watch is reported like a connection, using the deviceName extra; the
                // message list is refreshed even when another screen is on top.
                String result = intent.getStringExtra("deviceName");
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    LoveSdk.getLoveSdk().notifyBleConnected(arg0, result);
                }
                view.refreshMessages();
            } else if ("com.teldalia.kt.babyband.ACTION_BLE_CANNOT_FIND_WATCH"
                    .equals(action)) {
                String result = intent.getStringExtra("deviceName");
                Log.i("BLES", "MainActivityonReceive ACTION_BLE_CANNOT_FIND_WATCH == "
                        + result);
                // A null device name is only logged; the cannot-find alert needs both a name and
                // top-activity status.
                if (result != null
                        && ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    LoveSdk.getLoveSdk().notifyCannotFindWatch(arg0, result);
                }

            } else if ("com.teldalia.kt.babyband.ACTION_BLE_CONNECTED".equals(action)) {
                String result = intent.getStringExtra("deviceName");
                // Unlike the finding branch, the connected notice is sent whatever activity is on
                // top.
                LoveSdk.getLoveSdk().notifyBleConnected(arg0, result);
                view.refreshMessages();
            } else if ("com.teldalia.kt.babyband.ACTION_BLE_DISCONNECTED".equals(action)) {
                String result = intent.getStringExtra("deviceName");
                Log.i("BLES", "MainActivityonReceive ACTION_BLE_DISCONNECTED == "
                        + result);
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    LoveSdk.getLoveSdk().notifyBleDisconnected(arg0, result);
                }
                view.refreshMessages();

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                // Reads the adapter's current state rather than an intent extra. Once it is off,
                // every wearer still marked BLE-connected is set to disconnected, and the scan
                // service is stopped.
                if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                } else if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                    if (LoveSdk.getLoveSdk().getWearers() != null) {
                        for (Wearer wearer : LoveSdk.getLoveSdk().getWearers()) {
                            if (wearer != null && LoveSdk.getLoveSdk().isBleConnected(wearer.imei)) {
                                LoveSdk.getLoveSdk().setBleConnectState(arg0, wearer.imei, false);
                            }
                        }
                    }
                    ServiceUtils.stopScanService(arg0);

                    view.refreshMessages();
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // A close-dialogs broadcast with reason homekey is taken as a Home press, and the
                // BLE side is told to run in the background.
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {

                    SendBroadcasts.sendBleRunBackground(arg0, true);
                }
            } else if ("com.teldalia.kt.babyband.positionnotify".equals(action)) {
                Log.i("MainActivity",
                        "MainActivityonReceive ACTION_NOTIFY_POSITION");
                String result = intent.getStringExtra("msg");
                String imei = intent.getStringExtra("imei");
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    // The dialog text is the msg extra followed by the position_to_notify string
                    // formatted with the imei.
                    view.showWearerDialog(
                            arg0.getString(R.string.title_warning),
                            result
                                    + String.format(
                                    arg0.getString(R.string.position_to_notify),
                                    imei));
                }

            } else if ("com.teldalia.kt.babyband.outofarea".equals(action)) {// out of area

                String imei = intent.getStringExtra("imei");
                String name = intent.getStringExtra("msg");
                String wearername = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    // A server-side alarm shows msg unchanged. Otherwise the text is out_of_areas
                    // formatted with the wearer's name, then msg, then out_of_areas2.
                    if (FunUtils.isAlarmByServer(imei)) {
                        view.showWearerDialog(
                                arg0.getString(R.string.title_warning), name);
                    } else {
                        view.showWearerDialog(
                                arg0.getString(R.string.title_warning),
                                String.format(
                                        arg0.getString(R.string.out_of_areas),
                                        wearername)
                                        + name
                                        + arg0
                                        .getString(R.string.out_of_areas2));
                    }
                }
            } else if ("com.teldalia.kt.babyband.binddevice"
                    .equals(action)) {// 请求绑定设备
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    String content = intent.getStringExtra("content");
                    String wearerId = intent.getStringExtra("wearerId");
                    // memberId arrives as a long extra and is turned into a string, so a missing
                    // extra becomes "0".
                    String memberId = intent.getLongExtra("memberId",
                            0) + "";

                    view.showNotification(
                            arg0.getString(R.string.title_warning), content,
                            memberId, wearerId);
                }

            } else if ("com.teldalia.kt.babyband.wearerparaset".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    String status = intent.getStringExtra("status");
                    // Status "0" refreshes the view. A status that Utils.isNotOnLine accepts shows
                    // a short toast naming the selected wearer, and any other status is ignored.
                    if ("0".equals(status)) {
                        view.refreshMessages();
                    }
                    else if (Utils.isNotOnLine(status)) {
                        Toast.makeText(
                                arg0,
                                String.format(
                                        arg0.getString(R.string.not_online),
                                        LoveSdk.getLoveSdk().getSelectedWearer().getWearerName()), 0)
                                .show();
                    }
                }

            } else if ("com.teldalia.kt.babyband.hitnotify".equals(action)) {// 碰撞
                // Collision alerts need the window to have focus as well as the screen being on
                // top. A missing level extra reads as 0.
                if (ActivityTaskUtil.isTopActivity(arg0, activityName) && visible) {
                    String name = intent.getStringExtra("name");
                    int data = intent.getIntExtra("level", 0);
                    String imei = intent.getStringExtra("imei");
                    LoveSdk.getLoveSdk().notifyHit(arg0, data, name, imei);
                }

            } else if ("com.teldalia.kt.babyband.powernotify".equals(action)) {// 低电量
                String name = intent.getStringExtra("name");
                // A missing power extra reads as 0 before being passed to the low-power notice.
                int data = intent.getIntExtra("power", 0);
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    LoveSdk.getLoveSdk().notifyLowPower(arg0, data, name);
                }

            } else if ("com.teldalia.kt.babyband.watchnotify".equals(action)) {

                Log.i("MainActivity",
                        "MainActivityonReceive ACTION_NOTIFY_WATCH");
                String name = intent.getStringExtra("name");
                String imei = intent.getStringExtra("imei");
                // The watch alert needs focus as well as top status, but the message refresh below
                // happens in all cases.
                if (ActivityTaskUtil.isTopActivity(arg0, activityName) && visible) {
                    LoveSdk.getLoveSdk().notifyWatch(arg0, name, imei);
                }
                view.refreshMessages();
            } else if ("com.teldalia.kt.babyband.relogin".equals(action)) {// 重新登陆应答
                // A relogin reply only hides the loading indicator, and only on this screen.
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    view.hideLoading();
                }

            } else if ("com.teldalia.kt.babyband.localertnotify".equals(action)) {// 签到签离设置通知
                String status = intent.getStringExtra("status");
                String name = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    // Status 0 means late for school, 1 arrived at school, 2 late home and 3
                    // arrived home. Each value picks a string formatted with the msg name; any
                    // other value shows nothing.
                    if (status.equals("0")) // 迟到
                    {
                        view.showWearerDialog(
                                arg0.getString(R.string.title_warning),
                                String.format(
                                        arg0.getString(R.string.localert_latetschool_notify),
                                        name));
                    } else if (status.equals("1")) // 到校
                    {
                        view.showWearerDialog(
                                arg0.getString(R.string.title_warning),
                                String.format(
                                        arg0.getString(R.string.localert_school_notify),
                                        name));
                    } else if (status.equals("2"))
                    {
                        view.showWearerDialog(
                                arg0.getString(R.string.title_warning),
                                String.format(
                                        arg0.getString(R.string.localert_latetohome_notify),
                                        name));
                    } else if (status.equals("3")) // 到家
                    {

                        view.showWearerDialog(
                                arg0.getString(R.string.title_warning),
                                String.format(
                                        arg0.getString(R.string.localert_home_notify),
                                        name));
                    }
                }

            } else if ("com.teldalia.kt.babyband.newlocalertnotify".equals(action)) {
                String status = intent.getStringExtra("status");
                String name = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    // The dialog shows the msg text, a space, then the status text.
                    view.showWearerDialog(
                            arg0.getString(R.string.title_warning), name
                                    + " " + status);
                }

            } else if ("com.teldalia.kt.babyband.localertget".equals(action)) {// 签到签离设置查询
            } else if ("com.teldalia.kt.babyband.trackerblufriendspush"
                    .equals(action)) {// 手表蓝牙通讯录同步服务端推送数据
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    if (!TextUtils.isEmpty(msg)) {
                        // Empty or null messages produce no toast; 0 as the duration is
                        // Toast.LENGTH_SHORT.
                        Toast.makeText(arg0, msg, 0).show();
                    }
                }
            } else if ("com.teldalia.kt.babyband.newlocalertlogpush"
                    .equals(action)) {// 新签到签离推送
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    // Here the status extra carries the whole message shown in the dialog.
                    String msg = intent.getStringExtra("status");
                    view.showWearerDialog(
                            arg0.getString(R.string.title_warning), msg);
                }
            } else if ("com.teldalia.kt.babyband.trackershutdownpush"
                    .equals(action)) {// 小孩手机关机服务器端通知
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    // The status extra holds the text and the msg extra holds the imei. Example:
                    // if msg's imei maps to Tom, the dialog reads "Tom" in quotes followed by the
                    // status text.
                    String musFlag = intent.getStringExtra("status");
                    String status = intent.getStringExtra("msg");
                    view.showWearerDialog(
                            arg0.getString(R.string.title_warning),
                            "\"" + LoveSdk.getLoveSdk().getWearerNameByImei(status) + "\""
                                    + musFlag);
                }
            } else if ("com.teldalia.kt.babyband.trackernoticepush".equals(action)) {
                // Recomputes the unread indicator whatever activity is on top.
                refresh();
            } else if ("com.teldalia.kt.babyband.x2alertmessage".equals(action)) {
                String dataStr = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(arg0, activityName)) {
                    view.showWearerDialog(
                            arg0.getString(R.string.title_warning), dataStr);
                }
            }
        }
    };

    /**
     * Cancels HTTP requests tagged with this presenter and destroys the offline map engine if it
     * was initialized, clearing its flag. It then unregisters the receiver. Any exception from the
     * map engine is ignored so the rest of the teardown still runs.
     */
    public void destroy() {
        OkHttpUtils.getInstance().cancelTag(this);
        try {
            if (OffLineMapManagerEngine.initSuccess) {
                OffLineMapManagerEngine.getInstance(context).destroy();
                OffLineMapManagerEngine.initSuccess = false;
            }
        } catch (Exception e) {

        }
        context.unregisterReceiver(receiver);
        // The socket service is stopped only when it is running and not connected, so a live
        // connection keeps its service after this screen closes.
        if (SocketUtils.isSocketServiceRunning(context)) {
            if (!SocketManager.isConnected.get()) {
                SocketUtils.stopSocketService(context);
            }
        }
        // Resets the static neverShow flag and drops this view from the shared activityTops list;
        // after this the presenter must not be used again.
        OffLineMapManagerEngine.neverShow = false;

        AppUtils.activityTops.remove(view);
        context = null;
        view = null;

    }
}
