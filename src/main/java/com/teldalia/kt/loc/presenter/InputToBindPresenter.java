package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ImeiData;
import com.teldalia.kt.loc.inf.IInputToBindView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.longsocket.protocol.QueryBindInfoSetRes;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Binds a watch by the code typed from its screen: sends the same bind-info query as a scanned
 * "c=" code (type 1) and routes the actionqbindinfo reply like ScanCodeAddPresenter does.
 */
public class InputToBindPresenter {
    private Context context;
    private IInputToBindView view;

    public InputToBindPresenter(Context context, IInputToBindView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.actionqbindinfo");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    public void sendBindRequest(String code) {
        if (TextUtils.isEmpty(code)) {
            view.notifyToast(context.getString(R.string.addobject_code_hint));
        } else if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
        } else {
            view.notifyShowDialog(context.getString(R.string.is_loading));
            SocketManager.addBBWearerAddPkg(1, code);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (view == null) return;
            view.notifyDismissDialog();
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");
            try {
                if ("0".equals(status)) {
                    QueryBindInfoSetRes bindRes = new Gson().fromJson(msg, QueryBindInfoSetRes.class);
                    // With an admin the user applies to it; without one this user becomes the admin.
                    if (bindRes.has_admin) {
                        view.notifyGo2BBDeviceInfoActivity(false, bindRes.imei);
                    } else {
                        view.notifyGo2DefaltBindActivity(true, bindRes.imei);
                    }
                } else if ("tracker-already-bind".equals(status)) {
                    ImeiData data = new Gson().fromJson(msg, ImeiData.class);
                    int index = 0;
                    for (int i = 0; i < LoveSdk.getLoveSdk().getWearers().size(); i++) {
                        if (LoveSdk.getLoveSdk().getWearers().get(i).imei.equals(data.imei)) {
                            index = i;
                        }
                    }
                    view.notifyToInfo(index);
                } else if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            } catch (Exception e) {
                view.notifyToast(context.getString(R.string.operation_faild));
            }
        }
    };

    public void onDestroy() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }
}
