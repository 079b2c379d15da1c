package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.TrackerTariffDataResponseData;
import com.teldalia.kt.loc.inf.IQueryChargeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.Arrays;

/**
 * Asks the watch to query its SIM's balance or data with the operator (Q_TARIFFS; terminalNum is
 * the SMS code the watch sends). The result comes later as P_TARIFFS, cached by LoveSdk per
 * wearer (selType 0 balance, 1 data). Pref "KEY_TARIFF_S"+wearerId holds "chargeSentMs&flowSentMs";
 * a button stays off until its result arrives (the push writes "0&0") or COOL_DOWN passes.
 * Calls from the screen: a(Bundle) start, a() state, c() results, d() balance, e() data,
 * f()/g() code panel/buttons, a(String, IBinder) send a typed code, h() destroy, i() pause.
 */
public class QueryChargePresenter {
    static final long COOL_DOWN = 2 * 60 * 1000;

    private Context context;
    private IQueryChargeView view;
    private Wearer wearer;
    private String lastResultTime;
    private StringBuffer log = new StringBuffer();
    private Handler handler = new Handler(Looper.getMainLooper());

    public QueryChargePresenter(Context context, IQueryChargeView view) {
        this.context = context;
        this.view = view;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.trackertariffquery");
        filter.addAction("com.teldalia.kt.babyband.trackertariffpush");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /** The "imei" extra (from the result notification) picks the watch, else the current one. */
    public void a(Bundle extras) {
        String imei = extras == null ? null : extras.getString("imei");
        wearer = imei == null ? null : LoveSdk.getLoveSdk().getWearerByImei(imei);
        if (wearer == null) wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) return;
        view.updateObjectName(wearer.getWearerName());
        view.updatePanel(View.VISIBLE, View.GONE);
        a();
        c();
    }

    private String key() {
        return "KEY_TARIFF_S" + wearer.getWearerId();
    }

    private long[] sentTimes() {
        String s = Utils.getStringSharedPreferences(context, key(), "0&0", 0);
        long[] t = new long[2];
        try {
            String[] p = s.split("&");
            t[0] = Long.parseLong(p[0]);
            t[1] = Long.parseLong(p[1]);
        } catch (Exception e) {
            t[0] = t[1] = 0;
        }
        return t;
    }

    /** Enables each button unless its query is still waiting, and arms the reset for the first expiry. */
    public void a() {
        if (wearer == null || view == null) return;
        long now = System.currentTimeMillis();
        long[] sent = sentTimes();
        boolean chargeWaiting = sent[0] > 0 && now - sent[0] < COOL_DOWN;
        boolean flowWaiting = sent[1] > 0 && now - sent[1] < COOL_DOWN;
        int on = context.getResources().getColor(R.color.color_title);
        int off = context.getResources().getColor(R.color.res_text_hint);
        view.updateBtnQChargeUI(!chargeWaiting, chargeWaiting ? off : on);
        view.updateBtnQChargeText(context.getString(chargeWaiting ? R.string.setting_queryf_hint : R.string.setting_queryf_charge));
        view.updateBtnQFlowUI(!flowWaiting, flowWaiting ? off : on);
        view.updateBtnQFlowText(context.getString(flowWaiting ? R.string.setting_queryf_hint : R.string.setting_queryf_flow));
        view.updateBtnSendUI(!chargeWaiting && !flowWaiting, chargeWaiting || flowWaiting ? off : on);
        handler.removeCallbacksAndMessages(null);
        long next = Long.MAX_VALUE;
        if (chargeWaiting) next = Math.min(next, COOL_DOWN - (now - sent[0]));
        if (flowWaiting) next = Math.min(next, COOL_DOWN - (now - sent[1]));
        if (next != Long.MAX_VALUE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) view.notifyDelayResetStatus();
                }
            }, next);
        }
    }

    /** Shows the last result the watch reported, in the row of its type, and adds it to the log. */
    public void c() {
        if (wearer == null || view == null) return;
        TrackerTariffDataResponseData t = LoveSdk.getLoveSdk().getTariff(wearer.getWearerId());
        if (t == null || t.result == null) return;
        if ("1".equals(t.selType)) {
            view.updateQueryFlowRlVisible(View.VISIBLE);
            view.updateTvFlowText(t.result);
        } else {
            view.updateQueryChargeRlVisible(View.VISIBLE);
            view.updateTvChargeText(t.result);
        }
        view.updateTvTimeHintText(String.format(context.getString(R.string.setting_queryf_result), t.currentTime));
        if (t.currentTime != null && !t.currentTime.equals(lastResultTime)) {
            lastResultTime = t.currentTime;
            log.append(t.currentTime).append("  ").append(t.result).append("\n");
            view.updateQueryLogTv(log);
        }
    }

    public void d() {
        query(0, context.getString(R.string.queryf_code_charge));
    }

    public void e() {
        query(1, context.getString(R.string.queryf_code_flow));
    }

    /** type 0 balance, 1 data; a typed code counts as both. */
    private void query(int type, String code) {
        if (wearer == null) return;
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        long[] sent = sentTimes();
        long now = System.currentTimeMillis();
        if (type != 1) sent[0] = now;
        if (type != 0) sent[1] = now;
        Utils.setSharedPreferencesAll(context, sent[0] + "&" + sent[1], key(), 0);
        SocketManager.addGetTrackerTariffPkg(wearer.imei, wearer.mobile, "", code);
        log.append(code).append("\n");
        view.updateQueryLogTv(log);
        a();
    }

    /** Shows the code input with the preset codes to pick from. */
    public void f() {
        view.updatePanel(View.GONE, View.VISIBLE);
        view.notifyShowPopup(Arrays.asList(context.getString(R.string.queryf_code_charge), context.getString(R.string.queryf_code_flow)));
    }

    public void g() {
        view.updatePanel(View.VISIBLE, View.GONE);
    }

    public void a(String code, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) imm.hideSoftInputFromWindow(windowToken, 0);
        if (TextUtils.isEmpty(code)) {
            view.notifyToast(context.getString(R.string.setting_queryf_hint2));
            return;
        }
        query(2, code);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (view == null || wearer == null) return;
            String status = intent.getStringExtra("status");
            if ("com.teldalia.kt.babyband.trackertariffpush".equals(intent.getAction())) {
                a();
                c();
            } else if (!"0".equals(status)) {
                // The request failed: the buttons are free again.
                Utils.setSharedPreferencesAll(ctx, "0&0", key(), 0);
                a();
                String msg = intent.getStringExtra("msg");
                if (Utils.isNotOnLine(status)) {
                    view.notifyToast(String.format(ctx.getString(R.string.not_online), wearer.getWearerName()));
                } else {
                    view.notifyToast(TextUtils.isEmpty(msg) ? ctx.getString(R.string.operation_faild) : msg);
                }
            } else {
                view.notifyToast(ctx.getString(R.string.setting_queryf_hint3));
            }
        }
    };

    public void h() {
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    public void i() {
        view.dismissCustomProgressDialog();
    }
}
