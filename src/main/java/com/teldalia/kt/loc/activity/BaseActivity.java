/*
 * Base activity that registers each instance for kick-off and re-login broadcasts and acts on them
 * only while that activity's class is on top. It also tells LoveAroundService and LoveSdk when an
 * activity comes to the foreground, and offers shared toast, confirm-dialog and progress-dialog
 * helpers. Every dialog helper calls dismissDialog first, so at most one dialog of each kind is
 * tracked. As NetTask.IHttpHandler it turns request failures into toasts.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.umeng.message.PushAgent;

/**
 * Activity 基类
 */
public class BaseActivity extends Activity implements NetTask.IHttpHandler {

    /**
     * Dialog currently shown by the show1btnDialog and show2btnDialog helpers, or null.
     */
    protected ConfirmDialog mConfirmDialog = null;
    /**
     * Progress dialog from showWait, or null.
     */
    protected CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the app start to the push SDK each time an activity is created.
        PushAgent.getInstance(this).onAppStart();
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.babyband.kot");
        intentFilter.addAction("com.teldalia.kt.babyband.relogin");
        // From Android 13 the receiver is registered as not exported, so only this app can deliver
        // to it; on older versions senders need SendBroadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.teldalia.kt.babyband.kot".equals(action)) {
                String json = intent.getStringExtra("msg");
                // Every live instance receives the broadcast, so the isTopActivity check lets only
                // instances of the top activity's class respond.
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    // The broadcast's msg JSON is passed to LoveSdk for kick-off handling.
                    LoveSdk.getLoveSdk().handleKickOff(BaseActivity.this, json);
                    return;
                }
            }else if("com.teldalia.kt.babyband.relogin".equals(action)){
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    Intent intent1 = new Intent();
                    intent1.setClassName(BaseActivity.this, "com.teldalia.kt.loc.activity.LoginActivity");
                    // CLEAR_TOP removes any activities above an existing login screen in the task.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    return;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so it shows whether one of these activities is in
        // the foreground.
        LoveAroundService.isActivityPager = true;
        LoveSdk.getLoveSdk().onActivityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoveAroundService.isActivityPager = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances initReceiver, so subclasses that override onDestroy must call super.
        unregisterReceiver(broadcastReceiver);
    }

    protected void showToast(final String message) {
        // Null or empty messages are dropped; others are posted to the UI thread, so this can be
        // called from a network callback thread.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 一个按钮对话框
     *
     * @param title  标题
     * @param errmsg 提示信息
     */
    public void show1btnDialog(String title, String errmsg, ConfirmDialog.OnBttonClick onBttonClick) {
        dismissDialog();
        if (TextUtils.isEmpty(title)) {
            // An empty title falls back to the generic hint title.
            title = getString(R.string.title_hint);
        }
        mConfirmDialog = new ConfirmDialog(this);
        mConfirmDialog.createOkDialog(errmsg, title, onBttonClick).show();
    }

    public void show2btnDialog(String title, String errmsg, String ok, String cancel, ConfirmDialog.OnBttonClick onBttonClick) {
        dismissDialog();
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.title_hint);
        }
        mConfirmDialog = new ConfirmDialog(this);
        mConfirmDialog.createDialog(errmsg, title, ok, cancel, onBttonClick).show();
    }

    public void show2btnDialog(String title, String errmsg, ConfirmDialog.OnBttonClick onBttonClick) {
        dismissDialog();
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.title_hint);
        }
        mConfirmDialog = new ConfirmDialog(this);
        // Same as the five-argument form but passes null button texts.
        mConfirmDialog.createDialog(errmsg, title, null, null, onBttonClick).show();
    }

    public void showWait(String waitStr, NetTask netTask) {
        showWait(waitStr, netTask, this);
    }

    public void showWait(String waitStr, final NetTask netTask, Context context) {
        dismissDialog();
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (waitStr == null || waitStr.equals("")) {
            // A null or empty text falls back to the standard waiting message.
            waitStr = context.getResources().getString(R.string.tips_network_waiting);
        }
        progressDialog = new CustomProgressDialog(context);
        progressDialog.createDialog(R.drawable.refresh_normal);
        // Outside taps don't close it; cancelling the dialog cancels the attached NetTask and
        // marks it cancelled.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(waitStr);
        progressDialog.show();
        if (netTask != null) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (netTask != null) {
                        netTask.cancel(true);
                        netTask.setCancel(true);
                    }
                }
            });
        }

    }

    /**
     * Closes whichever dialogs are open and nulls their fields; any error while dismissing is
     * ignored.
     */
    public void dismissDialog() {
        try {
            if (mConfirmDialog != null) {
                mConfirmDialog.dismiss();
                mConfirmDialog = null;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Throwable t) {

        }
    }

    @Override
    public void NoticeSuccess(KtAction action) {

    }

    @Override
    public void NoticeError(KtAction action, int req) {
        dismissDialog();
        // Shows the server's result description; an empty one shows nothing.
        String resDesc = action.getKtMessage().getResDesc();
        showToast(resDesc);
    }

    @Override
    public void NoticeHttpError(KtAction action, int req) {
        dismissDialog();
        // Transport failures show the generic network error instead.
        showToast(getString(R.string.err_network));
    }

    @Override
    public void NoticeUpDateSuccess(KtAction action) {

    }

}
