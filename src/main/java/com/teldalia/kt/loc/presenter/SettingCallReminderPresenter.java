/*
 * Shows and sets the ring mode of the SDK's current wearer. loadRingMode reads the locally stored
 * "ringMode" parameter and passes it to updateRingModeUI, which toggles four views and records the
 * mode. applyRingMode sends the recorded mode over the socket, and the receiver handles the set
 * result and server pushes. The receiver registered in the constructor stays registered until
 * release.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ISettingCallReminderView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.List;

public class SettingCallReminderPresenter {
    private ISettingCallReminderView view;
    private Context context;
    /**
     * Last mode given to updateRingModeUI. applyRingMode sends it, and a successful set result
     * stores it locally.
     */
    private int ringMode;

    public SettingCallReminderPresenter(Context context, ISettingCallReminderView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.babyband.ringmodeset");
        intentFilter.addAction("com.teldalia.kt.babyband.ringmodepush");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Any exception, such as a missing current wearer or a non-numeric value, is swallowed and
     * leaves the UI unchanged. If several entries carry the key ringMode, the last one applied
     * wins.
     */
    public void loadRingMode() {
        try {

            // 先显示本地已保存的铃声模式
            List<WearerPara> wearerParas = LoveSdk.getLoveSdk().wearerParaManager.getWearerSets(LoveSdk.getLoveSdk().getCurrentWearer().imei);
            if (wearerParas != null && wearerParas.size() > 0) {
                for (int i = 0; i < wearerParas.size(); i++) {
                    if (wearerParas.get(i).key.equals("ringMode")) {
                        if (wearerParas.get(i).value != null &&
                                wearerParas.get(i).value != "") {
                            updateRingModeUI(Integer.valueOf(wearerParas.get(i).value));
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Every exception is swallowed, so a malformed broadcast changes nothing.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                if (action.equals("com.teldalia.kt.babyband.ringmodeset")) {
                    view.notifyDismissDialog();
                    String status = intent.getStringExtra("status");

                    String msg = intent.getStringExtra("msg");
                    if ("0".equals(status)) {
                        view.notifyToBack();
                        // Stores the mode that was sent, with status -1, so a later loadRingMode
                        // shows the new value.
                        LoveSdk.getLoveSdk().wearerParaManager.setWearerParaStatus(LoveSdk.getLoveSdk().getCurrentWearer().imei, "ringMode", String.valueOf(ringMode), -1);
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.setting_success);
                        }
                        view.notifyToast(msg);
                    } else if (Utils.isNotOnLine(status)) {
                        msg = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().getCurrentWearer().getWearerName());
                        view.notifyToast(msg);
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            view.notifyToast(msg);
                        }
                        // Other failures reload the stored mode, so the UI falls back to the last
                        // saved setting.
                        loadRingMode();
                    }
                }
                if (action.equals("com.teldalia.kt.babyband.ringmodepush")) {
                    loadRingMode();
                }
            } catch (Exception x) {

            }
        }

    };

    public void applyRingMode() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));

        } else {
            SocketManager.addTrackerRingModeSetPkg(LoveSdk.getLoveSdk().getCurrentWearer().imei, ringMode);
            view.notifyShowDialog(context.getString(R.string.setting));
        }
    }

    /**
     * Each mode 0 to 3 shows exactly one of the four views: 2 shows the first, 1 the second, 0 the
     * third and 3 the fourth. Other values leave visibility as it is but are still recorded as
     * ringMode.
     */
    public void updateRingModeUI(int ringMode) {
        // 更新视图
        switch (ringMode) {
            case 0:
                this.view.updateUI(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                break;
            case 1:
                this.view.updateUI(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case 2:
                this.view.updateUI(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                break;
            case 3:
                this.view.updateUI(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                break;
        }
        this.ringMode = ringMode;
    }

    /**
     * Unregisters before nulling context, which the unregister call needs.
     */
    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }
}
