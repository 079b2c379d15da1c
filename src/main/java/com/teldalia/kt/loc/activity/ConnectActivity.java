package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IConnectView;
import com.teldalia.kt.loc.presenter.ConnectPresenter;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingManager;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Video call, before it is on: rings the watch (this phone calls) or shows the watch's call with accept
 * and hang up. It asks for the call's ICE servers (at once when calling, on accept when called);
 * ConnectPresenter stores them and this screen hands over to the call screen. A refusal, the watch's
 * hang-up or a failed signalling reply (e.g. the watch offline) ends the call with a toast.
 */
public class ConnectActivity extends Activity implements IConnectView, RtcCalling.Listener, View.OnClickListener {

    private ConnectPresenter presenter;
    private RtcCalling calling;
    private TextView stateView;
    private View acceptButton;
    private boolean toCall;

    private final BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("status");
            if (calling != null && status != null && !"0".equals(status)) {
                String msg = intent.getStringExtra("msg");
                calling.end(TextUtils.isEmpty(msg) ? "FAILED" : msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calling = One2OneRtcCallingManager.getInstance().getCurrent();
        if (calling == null) {
            // The watch may have refused the call already: say why.
            RtcCalling last = One2OneRtcCallingManager.getInstance().getLast();
            String text = last == null ? null : reasonText(this, last.getEndReason());
            if (text != null) Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.layout_call_video);
        ((TextView) findViewById(R.id.contact_name_call)).setText(wearerName(calling.getCallingId().getImei()));
        stateView = (TextView) findViewById(R.id.callStateTextView);
        acceptButton = findViewById(R.id.btn_ok);
        acceptButton.setOnClickListener(this);
        findViewById(R.id.button_call_disconnect).setOnClickListener(this);
        presenter = new ConnectPresenter(this, getClass().getName(), this);
        IntentFilter filter = new IntentFilter("com.teldalia.kt.babyband.videochatrwebrtc");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(replyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(replyReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
        calling.setListener(this);
        if (calling.isInitiator()) {
            stateView.setText(R.string.video_call_calling);
            calling.getSignalingClient().requestIceServers();
        } else {
            stateView.setText(R.string.video_call_incoming);
            acceptButton.setVisibility(View.VISIBLE);
        }
        onCallingStateChanged(calling, calling.getState());
    }

    static String wearerName(String imei) {
        if (LoveSdk.getLoveSdk().getWearerList() != null) {
            for (Wearer w : LoveSdk.getLoveSdk().getWearerList()) {
                if (imei != null && imei.equals(w.imei)) return w.getWearerName();
            }
        }
        return imei;
    }

    /** The toast text for the reason a call ended; null when nothing needs saying. */
    static String reasonText(Context context, String reason) {
        if (reason == null) return null;
        switch (reason) {
            case "BUSY": return context.getString(R.string.video_call_busy);
            case "OFFLINE": return context.getString(R.string.video_call_offline);
            case "POWER_LOW": return context.getString(R.string.video_call_power_low);
            case "REASON_SILENT": return context.getString(R.string.video_call_silent);
            default: return context.getString(R.string.video_call_ended);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            acceptButton.setVisibility(View.GONE);
            stateView.setText(R.string.video_call_connecting);
            calling.accept();
            calling.getSignalingClient().requestIceServers();
        } else if (v.getId() == R.id.button_call_disconnect) {
            calling.hangup();
            finish();
        }
    }

    @Override
    public void onCallingStateChanged(RtcCalling c, int state) {
        if (state == RtcCalling.STATE_ENDED && !isFinishing()) {
            String text = reasonText(this, c.getEndReason());
            if (text != null) Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void notifyGo2CallActivity() {
        if (isFinishing() || calling.getState() == RtcCalling.STATE_ENDED) return;
        toCall = true;
        startActivity(new Intent(this, CallActivity.class));
        finish();
    }

    @Override
    public void notifyShowKat(String msg) {
        LoveSdk.getLoveSdk().handleKotMessage(this, msg);
    }

    @Override
    public void notifyGo2LoginActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.teldalia.kt.loc.activity.LoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        calling.hangup();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
            unregisterReceiver(replyReceiver);
            // Once handed over, the call screen (created before this one is destroyed) holds the listener.
            if (!toCall) {
                calling.setListener(null);
                calling.hangup();
            }
        }
        super.onDestroy();
    }
}
