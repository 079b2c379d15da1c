/*
 * Loads the server's app catalogue, marks the apps already installed on the current wearer, and
 * sends a chosen set to that wearer over the socket. loadAppList posts the request and sets
 * wearer. APPListCallback then parses the reply into appList and hands it to the view. sendStory
 * sends the selection and shows a progress dialog. statusReceiver, registered in the constructor
 * until release, turns the reply broadcast into a toast.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.APPData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.data.response.AppDataResponse;
import com.teldalia.kt.loc.inf.IAppAddView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

public class AppAddPresenter {
    /**
     * Reused across loads: it is cleared on each successful parse and passed to the view as the
     * same instance.
     */
    List<APPData> appList = new ArrayList<APPData>();
    private Context context;
    private IAppAddView view;
    private Wearer wearer;

    /**
     * Status "0" shows the server msg, or a default success text when msg is empty. An offline
     * status shows a message with the wearer's name, and other failures show msg as it is.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.sendstoryset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    String sendSuccessTxt = TextUtils.isEmpty(msg) ? context.getString(R.string.sending_success) : msg;
                    view.notifyToast(sendSuccessTxt);
                } else {
                    if (Utils.isNotOnLine(status)) {
                        String notOnlineText = String.format(context.getString(R.string.not_online)
                                , wearer != null ? wearer.getWearerName() : "");
                        view.notifyToast(notOnlineText);
                    } else {
                        view.notifyToast(msg);
                    }
                }
            }
        }
    };

    public AppAddPresenter(Context context, IAppAddView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    /**
     * wearer is assigned here after the request starts; parseAppList and sendStory both read it.
     */
    public void loadAppList() {
        String url = Utils.getTmsUrlStr() + "appList";
        OkHUtils.sendPost(url, "", new APPListCallback());
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.babyband.sendstoryset");
        context.registerReceiver(statusReceiver, intentFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    /**
     * An empty selection only shows an error; with no wearer, nothing is sent and no dialog is
     * shown.
     */
    public void sendStory(JSONArray array) {
        if (array.length() == 0) {
            view.notifyToast(context.getString(R.string.send_error));
        } else {
            if (wearer != null) {
                SocketManager.addSendStorySetPkg(wearer.imei, array);
                view.notifyShowDialog(context.getString(R.string.is_sending));
            }
        }
    }

    /**
     * Only context is cleared, which makes notifyLoadError skip its toast from then on.
     */
    public void release() {
        context.unregisterReceiver(statusReceiver);
        context = null;
    }

    /**
     * Logs every failure but shows the toast only while context is still set.
     */
    private void notifyLoadError(Exception e, int textId) {
        Log.e("AppAddPresenter", "app list load failed", e);
        if (context != null) {
            view.notifyToast(context.getString(textId));
        }
    }

    public class APPListCallback extends StringCallback {
        @Override
        public void onResponse(Object response) {
            String sAppList = (String) response;
            parseAppList(sAppList);
        }

        @Override
        public void onError(Call call, Exception e) {
            view.notifyDismissDialog();
            notifyLoadError(e, R.string.err_network);
        }

        /**
         * Only error "0" replaces the list. For each server app, the installed list for the
         * wearer's IMEI is scanned, and a package-name match sets installed to 1. The dialog is
         * dismissed on every path, including an empty body or a parse error.
         */
        public void parseAppList(String str) {
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                try {
                    AppDataResponse appDataResponse = gson.fromJson(str, AppDataResponse.class);
                    if (appDataResponse.error.equals("0")) {
                        appList.clear();
                        if (wearer != null) {
                            List<X2AppData> installList = LoveSdk.getLoveSdk().x2AppListMap.get(wearer.imei);
                            if (installList != null && installList.size() > 0) {
                                for (APPData app : appDataResponse.data) {
                                    for (X2AppData install : installList) {
                                        if (app.packageName.equals(install.packageName)) {
                                            app.installed = 1;
                                            break;
                                        }
                                    }
                                    appList.add(app);
                                }
                            } else {
                                appList.addAll(appDataResponse.data);
                            }
                        } else {
                            appList.addAll(appDataResponse.data);
                        }

                        view.notifyDataSetChanged(appList);
                    }
                } catch (Exception e) {
                    notifyLoadError(e, R.string.operation_faild);
                }
            }
            view.notifyDismissDialog();
        }
    }

}
