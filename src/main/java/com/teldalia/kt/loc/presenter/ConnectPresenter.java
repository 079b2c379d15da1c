/*
 * Listens for video-call signalling broadcasts while a connect screen is open and turns them into
 * view navigation. On an ICE-server reply with status "0", it parses the JSON into GetIceData and
 * converts each entry into a WebRTC PeerConnection.IceServer. It then stores the list in
 * IceServerManager and tells the view to open the call screen. Kick-out and relogin broadcasts
 * reach the view only while isTopActivity holds for this imei. The constructor registers the
 * receiver, and release unregisters it and clears the view and context.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.teldalia.kt.loc.inf.IConnectView;
import com.teldalia.kt.loc.video.data.GetIceData;
import com.teldalia.kt.loc.video.rtc.IceServerManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;

public class ConnectPresenter {

    private IConnectView view;
    private Context context;
    private String imei;

    public ConnectPresenter(Context ctx, String imei, IConnectView view) {
        this.context = ctx;
        this.imei = imei;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.videochatwebrtc");
        filter.addAction("com.teldalia.kt.babyband.videochatrwebrtc");
        filter.addAction("com.teldalia.kt.babyband.videochatricewebrtc");
        filter.addAction("com.teldalia.kt.babyband.kot");
        filter.addAction("com.teldalia.kt.babyband.relogin");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch runs inside this try, so an exception such as a missing extra or
            // malformed JSON is caught at the end and the broadcast is ignored.
            try {
                String action = intent.getAction();
                if (action.equals("com.teldalia.kt.babyband.videochatwebrtc")) {

                } else if (action.equals("com.teldalia.kt.babyband.videochatrwebrtc")) {

                } else if (action.equals("com.teldalia.kt.babyband.videochatricewebrtc")) {
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    // Only status "0" carries usable server data; other statuses leave
                    // IceServerManager and the view untouched.
                    if (status.equals("0")) {
                        GetIceData getIceData = new Gson().fromJson(msg, GetIceData.class);
                        List<GetIceData.ParamsBean> params = getIceData.getParams();
                        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
                        // Servers are added in the order the reply lists them, one IceServer per
                        // entry, each built from its uri, username and password.
                        for (int i = 0, size = params.size(); i < size; i++) {
                            GetIceData.ParamsBean bean = params.get(i);
                            PeerConnection.IceServer server = new PeerConnection.IceServer(
                                    bean.getUri(),
                                    bean.getUsername(),
                                    bean.getPassword());
                            iceServers.add(server);
                        }
                        // Stored before the view is told to navigate, so the call screen can read
                        // the servers when it starts.
                        IceServerManager.getInstance().setIceServers(iceServers);
                        view.notifyGo2CallActivity();
                    }
                } else if ("com.teldalia.kt.babyband.kot".equals(action)) {
                    String m = intent.getStringExtra("msg");
                    // The message is forwarded only while this imei's screen is on top.
                    if (ActivityTaskUtil.isTopActivity(context, imei)) {
                        view.notifyShowKat(m);
                    }
                } else if ("com.teldalia.kt.babyband.relogin".equals(action)) {
                    // Login navigation happens only while this imei's screen is on top; otherwise
                    // the broadcast has no effect here.
                    if (ActivityTaskUtil.isTopActivity(context, imei)) {
                        view.notifyGo2LoginActivity();
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    };

}
