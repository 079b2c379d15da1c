package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ICallView;
import com.teldalia.kt.loc.presenter.CallPresenter;
import com.teldalia.kt.loc.video.rtc.IceServerManager;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingManager;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;

/**
 * The call screen: opens the current call's peer connection with the ICE servers ConnectActivity got,
 * shows the watch and the call state, and hangs up. The watch's hang-up comes through CallPresenter
 * (with its reason as a toast); a call that ends otherwise (refused, timed out) closes the screen here.
 */
public class CallActivity extends Activity implements ICallView, RtcCalling.Listener {

    private CallPresenter presenter;
    private RtcCalling calling;
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calling = One2OneRtcCallingManager.getInstance().getCurrent();
        if (calling == null) {
            finish();
            return;
        }
        setContentView(R.layout.fragment_call);
        ((TextView) findViewById(R.id.contact_name_call)).setText(ConnectActivity.wearerName(calling.getCallingId().getImei()));
        stateView = (TextView) findViewById(R.id.callStateTextView);
        findViewById(R.id.button_call_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDisconnect();
            }
        });
        presenter = new CallPresenter(this, getClass().getName(), this);
        calling.setListener(this);
        calling.start(IceServerManager.getInstance().getIceServers());
        onCallingStateChanged(calling, calling.getState());
    }

    @Override
    public void onCallingStateChanged(RtcCalling c, int state) {
        if (state == RtcCalling.STATE_CONNECTED) {
            stateView.setText(R.string.video_call_connected);
        } else if (state == RtcCalling.STATE_ENDED) {
            // The watch's own hang-up is shown by CallPresenter, which then calls notifyDisconnect.
            if (!c.isHungUpByWatch() && !isFinishing()) {
                String text = ConnectActivity.reasonText(this, c.getEndReason());
                if (text != null) notifyToast(text);
                finish();
            }
        } else {
            stateView.setText(c.isInitiator() && state == RtcCalling.STATE_WAITING ? R.string.video_call_calling : R.string.video_call_connecting);
        }
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifyDisconnect() {
        calling.hangup();
        finish();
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
        notifyDisconnect();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
            calling.setListener(null);
            calling.hangup();
        }
        super.onDestroy();
    }
}
