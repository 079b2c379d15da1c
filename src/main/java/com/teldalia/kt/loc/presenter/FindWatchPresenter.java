/*
 * Drives the find-watch screen for the current wearer. start shows the wearer's name, device class
 * and head picture. startCountdown sends a find command over the socket. The reply arrives as a
 * wearerparaset broadcast; a success whose message contains "czsb" starts a Runnable on the
 * handler that counts down once per second into the view. A failure toasts a not-online message,
 * but only while the named activity is on top. start must run before startCountdown because it
 * sets imei. release stops pending ticks and unregisters the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IFindWatchView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.SendBroadcasts;

public class FindWatchPresenter implements BasePresenter {
    private Context context;
    private IFindWatchView view;

    private Wearer w;
    private String imei;
    private Handler handler;
    /**
     * Seconds left on the countdown; it is set back to 30 before each request and again when the
     * countdown ends.
     */
    private int countdownSeconds = 30;
    /**
     * True while ticks are being scheduled; read through isCounting.
     */
    private boolean counting = false;

    private String topActivityName;

    public FindWatchPresenter(Context context, IFindWatchView view, String topActivityName) {
        this.context = context;
        this.view = view;
        // A Handler created without arguments binds to the constructing thread's looper, so
        // countdownTask runs on that thread.
        this.handler = new Handler();
        this.topActivityName = topActivityName;
        registerReceiver();
    }

    @Override
    public void start() {
        w = LoveSdk.getLoveSdk().getCurrentWearer();
        // imei is what startCountdown sends; until start runs it is null and startCountdown sends
        // nothing.
        imei = LoveSdk.getLoveSdk().getCurrentWearer().imei;
        updateWatchInfo();
        updateUserHead();
        onInit();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
        context.unregisterReceiver(settingReceiver);
        context = null;
        view = null;
        // Clearing every pending callback stops countdownTask from rescheduling itself once the
        // view is gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private void onInit() {
    }

    private void updateWatchInfo() {
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null && view!=null) {
            view.updateWatchName(LoveSdk.getLoveSdk().getCurrentWearer().name);
            // The device type is looked up by the current wearer's imei; a missing entry shows as
            // an empty string, otherwise it is shown in lower case.
            String type = LoveSdk.getLoveSdk().deviceTypeMap.get(LoveSdk.getLoveSdk().currentWearer.imei);
            view.updateDeviceClassName(type == null ? "" : type.toLowerCase());
        }
    }

    private void updateUserHead() {
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
            Bitmap u = null;
            try {
                // A cached head bitmap keyed by wearer id takes priority; lookup exceptions are
                // swallowed and treated as no image.
                u = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().getCurrentWearer().id);
            } catch (Exception ex) {
            }
            if (u != null) {
                if (view != null) {
                    view.updateUserHead(u);
                }
            } else {
                // Without a cached image, gender 0 picks the girl default picture and any other
                // value picks the general default.
                if (LoveSdk.getLoveSdk().getCurrentWearer().gender == 0) {
                    Bitmap userdHead = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
                    if (view != null) {
                        view.updateUserHead(userdHead);
                    }
                } else {
                    Bitmap userdHead = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
                    if (view != null) {
                        view.updateUserHead(userdHead);
                    }
                }
            }
        }
    }

    public void startCountdown() {
        if (!TextUtils.isEmpty(imei)) {
            countdownSeconds = 30;
            // The command carries the imei, the account id and 30, the same value the countdown
            // starts from. The countdown itself begins only when the success reply arrives.
            SocketManager.addCMDSendPkg("czsb", imei, "kt*czsb*" + imei + "*" + LoveSdk.getLoveSdk().getAccountId() + "*30*");
        }
    }

    @Override
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.babyband.wearerparaset");
        context.registerReceiver(settingReceiver, intentFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    /*
    * 响应服务端对查找手表的回复，以调整UI显示
    * */
    BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.wearerparaset")) {
                // Every reply dismisses the waiting dialog, success or not.
                view.notifyDismissDialog();
                String msg = intent.getStringExtra("msg");
                if ("0".equals(intent.getStringExtra("status"))) {
                    // Only a success message containing "czsb" starts ticking. Removing callbacks
                    // first keeps a repeated reply from running two countdown chains at once.
                    if (msg.contains("czsb")) {
                        handler.removeCallbacksAndMessages(null);
                        handler.post(countdownTask);
                    }
                } else {
                    if (!ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                        return;
                    }
                    // Any status other than "0" is reported as not online, naming the wearer
                    // captured in start, or an empty name if there is none.
                    msg = String.format(context.getString(R.string.not_online),
                            w != null ? w.getWearerName() : "");
                    if (view != null)
                        view.notifyToast(msg);
                }
            }
        }
    };

    public boolean isCounting() {
        return counting;
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Once release has nulled the view, a pending run does nothing and does not
            // reschedule.
            if (view != null) {
                // Starting from 30, the first run shows 29 and the thirtieth shows 0. The next
                // run, a second later, sees 0, clears counting, restores 30 and resets the button
                // text.
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    counting = true;
                    view.notifyShowTime(countdownSeconds);
                    handler.postDelayed(this, 1000);
                } else {
                    counting = false;
                    countdownSeconds = 30;
                    view.updateFindWatchTv();
                }
            }
        }
    };

}
