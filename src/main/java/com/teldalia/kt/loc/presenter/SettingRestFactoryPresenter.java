/*
 * Asks the current wearer's device to reset to factory state and reacts to its reply. The wearer
 * is captured once in the constructor, along with registering the receiver. resetDevice shows a
 * waiting dialog and queues the reset packet. The receiver's reset branch closes the dialog, and
 * on status "0" clears local data for that imei and goes back. release unregisters the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISettingRestFactoryView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 恢复出厂的业务逻辑层
 */
public class SettingRestFactoryPresenter {

    private ISettingRestFactoryView view;
    private Context context;
    private Wearer wearer;

    public SettingRestFactoryPresenter(Context context, ISettingRestFactoryView view) {
        this.context = context;
        this.view = view;
        // Captured once, so a later change of current wearer does not affect which device is
        // reset.
        this.wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        registerReceiver();
    }

    /**
     * 方便界面管理广播，此处集中管理
     */
    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.teldalia.kt.babyband.operationsend");
        mFilter.addAction("com.teldalia.kt.babyband.reset");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, mFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * 弹出确定框
     *
     */
    public void showResetDialog() {
        view.notifyShowSettingDialog();
    }

    /**
     * 发送复位命令
     *
     */
    public void resetDevice() {
        // With no wearer or imei, nothing is sent and no dialog appears.
        if (wearer != null && wearer.imei != null) {
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            SocketManager.addResetPkg(wearer.imei);
        }
    }

    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * 广播接收者
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent intent) {
            String action = intent.getAction();
            // For operationsend replies, any non-empty msg is shown whatever the status.
            if (action.equals("com.teldalia.kt.babyband.operationsend")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                }
                String msg = intent.getStringExtra("msg");
                if (msg != null && !"".equals(msg)) {
                    view.notifyToast(msg);
                }
            } else if (action.equals("com.teldalia.kt.babyband.reset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyToast(_context.getString(R.string.setting_success));
                    // Local data for the device is cleared only after the device reports success.
                    LoveSdk.getLoveSdk().resetWearerData(wearer.imei);
                    view.notifyToBack();
                }
                // A non-empty msg is shown even after the success toast, so two toasts can appear.
                String msg = intent.getStringExtra("msg");
                if (msg != null && !"".equals(msg)) {
                    view.notifyToast(msg);
                }
            }
        }
    };
}
