/*
 * Reacts to broadcasts while a call screen is open. A hangup reported by the video chat channel
 * shows a reason and disconnects. Answering in the system in-call UI also disconnects. KOT
 * messages and relogin requests are handled only when this presenter's activity is on top. The
 * constructor registers one receiver under two filters, and release() removes both and drops the
 * context and view. The remaining constants are layout values, intent extra keys and the
 * permissions a call needs, exposed for other classes.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.inf.ICallView;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class CallPresenter {
    public static final int LOCAL_HEIGHT_CONNECTED = 25;
    public static final int LOCAL_HEIGHT_CONNECTING = 100;
    public static final int LOCAL_WIDTH_CONNECTED = 25;
    public static final int LOCAL_WIDTH_CONNECTING = 100;
    public static final int LOCAL_X_CONNECTED = 72;
    public static final int LOCAL_X_CONNECTING = 0;
    public static final int LOCAL_Y_CONNECTED = 0;
    public static final int LOCAL_Y_CONNECTING = 0;
    public static final int REMOTE_HEIGHT = 100;
    public static final int REMOTE_WIDTH = 100;
    public static final int REMOTE_X = 0;
    public static final int REMOTE_Y = 0;
    public static final int STAT_CALLBACK_PERIOD = 1000;
    public static final String EXTRA_DISPLAY_HUD = "org.appspot.apprtc.DISPLAY_HUD";
    public static final String EXTRA_REMOTE_PEERER = "org.appspot.apprtc.REMOTE_PEERER";
    public static final String EXTRA_VIDEO_CALL = "org.appspot.apprtc.VIDEO_CALL";
    public static final String EXTRA_VIDEO_CAPTUREQUALITYSLIDER_ENABLED = "org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER";
    public static final String[] MANDATORY_PERMISSIONS = {"android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECORD_AUDIO", "android.permission.INTERNET"};
    /**
     * Compared with the top activity so that KOT and relogin broadcasts are handled only by the
     * screen in front.
     */
    private String activityName;
    private Context context;
    private ICallView view;

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Gson json = new Gson();
            // Any exception from a broadcast is logged with its action rather than propagated out
            // of onReceive.
            try {
                if (action.equals("com.teldalia.kt.babyband.videochatwebrtc")) {
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    // Only status HANGUP acts. A msg of POWER_LOW or REASON_SILENT picks a fixed
                    // toast before disconnecting; any other reason disconnects without one.
                    if (status != null && "HANGUP".equals(status)) {
                        if (!TextUtils.isEmpty(msg)) {
                            if (msg.equals("POWER_LOW")) {
                                view.notifyToast("手表当前电量低，已挂断！");
                            } else if (msg.equals("REASON_SILENT")) {
                                view.notifyToast("手表进入禁用时段，已挂断！");
                            }
                        }
                        if (view != null) {
                            view.notifyDisconnect();
                        }
                    }
                } else if (action.equals("com.android.incallui.answercall")) {
                    // Answering a call in the system in-call UI ends this call.
                    Log.i("call.answer", "call.answer");
                    view.notifyDisconnect();
                } else if ("com.teldalia.kt.babyband.kot".equals(action)) {
                    String message = intent.getStringExtra("msg");
                    if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                        // The message is passed on only if this activity is on top; otherwise it
                        // is dropped here.
                        LoveSdk.getLoveSdk().handleKotMessage(context, message);
                    }
                } else if ("com.teldalia.kt.babyband.relogin".equals(action)) {
                    if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                        // Disconnects before navigating, so the call ends before the login screen
                        // opens.
                        view.notifyDisconnect();
                        view.notifyGo2LoginActivity();
                    }
                }
            } catch (Exception e) {
                android.util.Log.e("CallPresenter", "onReceive failed for " + action, e);
            }
        }
    };


    public CallPresenter(Context context, String activityName, ICallView callView) {
        this.context = context;
        this.activityName = activityName;
        this.view = callView;
        registerReceivers();
    }


    private void registerReceivers() {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.babyband.videochatwebrtc");
        intentFilter.addAction("com.teldalia.kt.babyband.kot");
        intentFilter.addAction("com.teldalia.kt.babyband.relogin");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
        // The in-call UI action gets a second filter that always uses the permission form, even on
        // API 33 and above. Because it is the same receiver object, the single unregisterReceiver
        // in release removes both registrations.
        IntentFilter answerCallFilter = new IntentFilter();
        answerCallFilter.addAction("com.android.incallui.answercall");
        context.registerReceiver(receiver, answerCallFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    public void release() {
        // Once this returns, onReceive would hit null fields, so release must be the last call.
        context.unregisterReceiver(receiver);
        this.context = null;
        this.view = null;
    }
}
