/*
 * Android service that owns the long-lived socket connection. onCreate registers a receiver for a
 * private connectivity action and prepares a SocketManager with its SocketTask, but only when a
 * stored user id exists. Each start command runs the task if it has not run yet. It also reacts to
 * a "noNetwork" extra: the value "n" disconnects and drops both the manager and the task.
 * onDestroy cancels the task, turns off SocketManager.enableConn, stops the manager and
 * unregisters the receiver.
 */
package com.teldalia.kt.loc.longsocket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

public class SocketService extends Service {
    private String TAG = "SavService";
    private SocketTask task;
    /**
     * Passed to SocketManager. Its callback consumes every message and does nothing with it.
     */
    private Handler handler;
    private SocketManager socketManager;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        Log.e("onCreate", "SavService.onCreate()");
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                return true;
            }
        });

        // 监听网络变化广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.CONNECTIVITY_CHANGE");
        // Only senders holding SendBroadcasts.RECEIVER_PERMISSION can reach this receiver. It must
        // be unregistered in onDestroy.
        registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);

        // Must run after the handler is built, because the handler is passed to the new
        // SocketManager.
        createTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // An AsyncTask can be executed once. Only a PENDING task is executed, and RUNNING or
            // FINISHED ones are skipped.
            if (task != null && task.getStatus() == AsyncTask.Status.PENDING) {
                task.execute();
                Log.e(TAG, "task.execute()");
            }

            // START_STICKY restarts can deliver a null intent, hence the null check. Without the
            // extra, only the task start above happens.
            if (socketManager != null && intent != null && intent.hasExtra("noNetwork")) {
                if (socketManager.isRunning()) {
                    // "n" means the network is gone. The connection is torn down and both
                    // references are cleared. The task is not recreated here, because createTask
                    // only runs in onCreate.
                    if ("n".equals(intent.getStringExtra("noNetwork"))) {
                        socketManager.onDisconnected();
                        try {
                            Log.e("stopNetwork", "stopnetwork");
                            socketManager.stop();
                            // Cleared only when stop returns normally. If stop is interrupted, the
                            // manager reference is kept.
                            socketManager = null;
                        } catch (InterruptedException e) {
                        }
                        if (task != null) {
                            task.cancel(true);
                            task = null;
                        }
                    } else if ("y".equals(intent.getStringExtra("noNetwork"))) {
                        if (!SocketManager.isConnected.get()) {
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        // Asks the system to recreate the service after it is killed, which calls onCreate again
        // and so createTask.
        return START_STICKY;
    }

    // 接收网络变化广播
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "收到广播");
        }

    };

    /**
     * 创建后台服务任务
     */
    private void createTask() {
        Log.e("SocketManager", "createTask");
        String userid = "";
        userid = Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod);
        // With an empty user id, task and socketManager stay null. onStartCommand then skips both
        // of its branches.
        if ("".equals(userid)) { // 用户为空则不开启socket服务
            return;
        }

        if (task == null) {
            socketManager = new SocketManager(getApplicationContext(), handler, userid, Utils.getStringSharedPreferences(this, "socket_pass", SocketManager.loginMethod));
            task = new SocketTask(this, socketManager);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Only a RUNNING task is cancelled. A PENDING one is left alone, because it was never
        // executed.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
            task = null;
        }
        // Set before stopping the manager, so SocketManager sees that connections are disabled.
        SocketManager.enableConn = false;
        if (socketManager != null) {
            try {
                socketManager.stop();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            socketManager = null;
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

}
