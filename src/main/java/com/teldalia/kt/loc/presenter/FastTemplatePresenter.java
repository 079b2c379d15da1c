/*
 * Keeps a private copy of the current wearer's template setting, shows which of five templates is
 * selected, and sends a template reset over the long-lived socket. loadSetting must run before
 * updateTemplateSelection, resetTemplate or refreshSetting, since they read setting or w. The
 * server's reply arrives as an x2settingset broadcast. On status "0" the local copy is written
 * back into the shared x2SettingMap and the selection is redrawn; otherwise a not-online or server
 * message is toasted only while the named activity is on top. release unregisters the receiver and
 * drops the context and view.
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
import com.teldalia.kt.loc.inf.IFastTemplateView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

public class FastTemplatePresenter {
    /**
     * Template codes 1 to 5, compared against setting.template_type and passed to the view to mark
     * the selected template.
     */
    public static final int SEMESTER_TEMPLATE = 1;
    public static final int VOCATION_TEMPLATE = 2;
    public static final int DIFFICULTY_TEMPLATE = 3;
    public static final int GOOD_CHILD_TEMPLATE = 4;
    public static final int WILD_CHILD_TEMPLATE = 5;
    private Context context;
    private IFastTemplateView view;
    private Wearer w;
    /**
     * A clone of the shared map entry, so edits stay local until a successful reply copies them
     * back in settingReceiver.
     */
    private X2SettingData setting;
    /**
     * Checked with ActivityTaskUtil.isTopActivity so that toasts appear only while that screen is
     * in front.
     */
    private String topActivityName;

    public FastTemplatePresenter(Context context, String topActivityName, IFastTemplateView view) {
        this.context = context;
        this.topActivityName = topActivityName;
        this.view = view;
        registerSettingReceiver();
    }

    private void registerSettingReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.babyband.x2settingset");
        // Only senders holding the app's receiver permission can reach settingReceiver; the
        // registration lasts until release.
        context.registerReceiver(settingReceiver, intentFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    public void loadSetting() {
        // With no current wearer, w and setting keep their earlier values and may still be null.
        w = LoveSdk.getLoveSdk().getCurrentWearer();
        if (w != null) {
            try {
                // A missing map entry makes get return null and clone throw; the exception is
                // printed and the fallback below builds an empty setting for this imei.
                setting = (X2SettingData) LoveSdk.getLoveSdk().x2SettingMap.get(w.imei).clone();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (setting == null) {
                setting = new X2SettingData();
                setting.imei = w.imei;
            }
        }
    }

    public void updateTemplateSelection() {
        // Any value other than 1 to 4, including the 0 written by resetTemplate, selects
        // WILD_CHILD_TEMPLATE.
        if (setting.template_type == SEMESTER_TEMPLATE) {
            view.updateSelectTemplate(SEMESTER_TEMPLATE);
        } else if (setting.template_type == VOCATION_TEMPLATE) {
            view.updateSelectTemplate(VOCATION_TEMPLATE);
        } else if (setting.template_type == DIFFICULTY_TEMPLATE) {
            view.updateSelectTemplate(DIFFICULTY_TEMPLATE);
        } else if (setting.template_type == GOOD_CHILD_TEMPLATE) {
            view.updateSelectTemplate(GOOD_CHILD_TEMPLATE);
        } else {
            view.updateSelectTemplate(WILD_CHILD_TEMPLATE);
        }
    }

    public void resetTemplate() {
        // The local copy changes first; it reaches the shared map only when the reply comes back
        // with status "0".
        setting.template_type = 0;
        // The dialog stays open until settingReceiver dismisses it on the reply.
        view.notifyShowDialog(context.getString(R.string.setting));
        SocketManager.addX2SettingSetPkg(setting.getJSONData());
    }

    public void refreshSetting() {
        try {
            // Rereads the shared entry and drops unconfirmed local edits; if the read fails, the
            // previous copy is kept.
            setting = (X2SettingData) LoveSdk.getLoveSdk().x2SettingMap.get(w.imei).clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        updateTemplateSelection();
    }

    BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.x2settingset")) {
                // The dialog is dismissed for every reply, whatever its status.
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.setting_success);
                    }
                    if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                        view.notifyToast(msg);
                    }
                    // Publishes the locally edited copy as the confirmed setting for this wearer.
                    LoveSdk.getLoveSdk().x2SettingMap.put(w.imei, setting);
                    updateTemplateSelection();
                } else {
                    // For an offline status, the server text is replaced with the not-online
                    // string naming the wearer, when a wearer is current.
                    if (Utils.isNotOnLine(status)) {
                        if (LoveSdk.getLoveSdk().currentWearer != null) {
                            msg = String.format(context.getString(R.string.not_online),
                                    LoveSdk.getLoveSdk().currentWearer.getWearerName());
                        }
                        if (!ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                            return;
                        }
                        view.notifyToast(msg);
                    } else {
                        // Other failures produce a toast only when the server sent a non-empty
                        // message.
                        msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            if (!ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                                return;
                            }
                            view.notifyToast(msg);
                        }
                    }
                }

            }
        }
    };

    public void release() {
        // After this, context and view are null, so no other method may be called.
        context.unregisterReceiver(settingReceiver);
        context = null;
        view = null;
    }

}
