/*
 * Shows and toggles one wearer's walk switch, sending the change to the watch and keeping it only
 * after the watch confirms. loadSetting works on a clone of the cached X2SettingData, and
 * toggleWalkSwitch flips its enabled_walk and queues it on the socket. settingReceiver handles the
 * reply: on status "0" a clone of it replaces the cached entry, and otherwise loadSetting reloads
 * the unchanged cache, undoing the flip. The receiver is registered in the constructor and
 * unregistered in destroy.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.inf.IWalkDisableView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

public class WalkDisablePresenter {
    private IWalkDisableView view;
    private Context context;
    private Wearer wearer;
    /**
     * Working copy of the wearer's settings; null before loadSetting runs or when there is no
     * current wearer.
     */
    private X2SettingData setting;

    public WalkDisablePresenter(Context context, IWalkDisableView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.x2settingset");
        // Only senders holding SendBroadcasts.RECEIVER_PERMISSION can deliver to this receiver.
        context.registerReceiver(settingReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.x2settingset")) {
                // Every reply with this action closes the sending dialog opened by
                // toggleWalkSwitch.
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg_recv = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    // 设置成功
                    if (TextUtils.isEmpty(msg_recv)) {
                        msg_recv = context.getString(R.string.setting_success);
                    }
                    // After the toast, a clone of setting goes into the cache, so later flips of
                    // the working copy do not touch the cached entry until they are confirmed.
                    view.notifyToast(msg_recv);
                    // 保存新的设置
                    LoveSdk.getLoveSdk().x2SettingMap.put(wearer.imei, (X2SettingData) setting.clone());
                    // 刷新页面
                    refreshIcon();
                } else {
                    // For a not-online status the message is formatted with the name of LoveSdk's
                    // wearer when there is one; otherwise the raw not_online text is shown.
                    if (Utils.isNotOnLine(status)) {
                        msg_recv = context.getString(R.string.not_online);
                        if (LoveSdk.getLoveSdk().wearer != null) {
                            msg_recv = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().wearer.getWearerName());
                        }
                        view.notifyToast(msg_recv);
                    } else {
                        // For any other failure, the watch's own message is shown only if it sent
                        // one.
                        msg_recv = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg_recv)) {
                            view.notifyToast(msg_recv);
                        }
                    }
                    // Reloading from the unchanged cache reverts the local flip and redraws the
                    // icon.
                    loadSetting();
                }
            }
        }
    };

    /**
     * Works on a clone, so toggling does not change the cached map before the watch confirms. With
     * no cached entry, the clone call throws and a default setting is built instead. Without a
     * current wearer no setting is made and toggling does nothing.
     */
    public void loadSetting() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        setting = null;
        if (wearer != null) {
            try {
                setting = (X2SettingData) LoveSdk.getLoveSdk().x2SettingMap.get(wearer.imei).clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (setting == null && wearer != null) {
            setting = new X2SettingData();
            setting.imei = wearer.imei;
        }
        refreshIcon();
    }


    private void refreshIcon() {
        if (setting != null) {
            // 0 selects kaiguan_guan and any other value selects kaiguan_kai.
            if (setting.enabled_walk == 0) {
                view.updateDistanceRemindArrow(R.drawable.kaiguan_guan);
            } else {
                view.updateDistanceRemindArrow(R.drawable.kaiguan_kai);
            }
        }
    }

    /**
     * Flips enabled_walk between 0 and 1, with any non-zero value becoming 0. The icon is not
     * redrawn here; it changes only when a reply arrives.
     */
    public void toggleWalkSwitch() {
        if (setting == null) return;
        if (setting.enabled_walk == 0) {
            setting.enabled_walk = 1;
        } else {
            setting.enabled_walk = 0;
        }

        view.notifyShowDialog(context.getString(R.string.is_sending));
        SocketManager.addX2SettingSetPkg(setting.getJSONData());
    }

    /**
     * Pairs with the receiver registration in the constructor; a second call fails because context
     * is already null.
     */
    public void destroy() {
        context.unregisterReceiver(settingReceiver);
        context = null;
        view = null;
    }
}
