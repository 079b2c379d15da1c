package com.teldalia.kt.loc.video.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.teldalia.kt.loc.video.rtc.AbardeenSignalClient;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingManager;

import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * One video call with a watch. It rings (WAITING) until the called side takes it (ACCEPTED); start() opens
 * the peer connection with the ICE servers; the starting side then sends its session description, the other
 * answers it, candidates are exchanged, and the call is CONNECTED. Either side may end it (ENDED, with the
 * reason the watch gave). A call not connected within RING_TIMEOUT ends by itself. Listeners are told on
 * the main thread.
 */
public class RtcCalling implements PeerConnection.Observer, SdpObserver {
    public static final int STATE_WAITING = 0;
    public static final int STATE_ACCEPTED = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_ENDED = 3;
    public static final long RING_TIMEOUT = 60000;

    public interface Listener {
        void onCallingStateChanged(RtcCalling calling, int state);
    }

    private final CallingId callingId;
    private final One2OneRtcCallingManager manager;
    private final AbardeenSignalClient signalingClient;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IceCandidate> pendingCandidates = new ArrayList<>();
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private SessionDescription pendingRemoteSdp;
    private int state = STATE_WAITING;
    private String endReason;
    private boolean hungUpByWatch;
    private Listener listener;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            hangup();
        }
    };

    public RtcCalling(CallingId callingId, One2OneRtcCallingManager manager) {
        this.callingId = callingId;
        this.manager = manager;
        this.signalingClient = new AbardeenSignalClient(this);
        handler.postDelayed(timeout, RING_TIMEOUT);
    }

    public CallingId getCallingId() {
        return callingId;
    }

    public String getOfferId() {
        return callingId.getOfferId();
    }

    public boolean isInitiator() {
        return callingId.isInitiator();
    }

    public AbardeenSignalClient getSignalingClient() {
        return signalingClient;
    }

    public synchronized int getState() {
        return state;
    }

    /** The watch's reason when it ended or refused the call; null when this phone hung up. */
    public synchronized String getEndReason() {
        return endReason;
    }

    public synchronized boolean isHungUpByWatch() {
        return hungUpByWatch;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void setState(int s) {
        state = s;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Listener l = listener;
                if (l != null) l.onCallingStateChanged(RtcCalling.this, getState());
            }
        });
    }

    /** This phone takes the watch's call. */
    public synchronized void accept() {
        if (isInitiator() || state != STATE_WAITING) return;
        setState(STATE_ACCEPTED);
        signalingClient.sendAccept();
    }

    /** The watch took this phone's call. */
    public synchronized void onAccepted() {
        if (!isInitiator() || state != STATE_WAITING) return;
        setState(STATE_ACCEPTED);
        if (peerConnection != null) peerConnection.createOffer(this, new MediaConstraints());
    }

    /** Opens the peer connection once the ICE servers are known. */
    public synchronized void start(List<PeerConnection.IceServer> iceServers) {
        if (state == STATE_ENDED || peerConnection != null) return;
        if (factory == null) factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        peerConnection = factory.createPeerConnection(iceServers, this);
        if (pendingRemoteSdp != null) {
            setRemoteSdp(pendingRemoteSdp);
        } else if (isInitiator() && state == STATE_ACCEPTED) {
            peerConnection.createOffer(this, new MediaConstraints());
        }
    }

    public synchronized void setRemoteSdp(SessionDescription sdp) {
        if (state == STATE_ENDED) return;
        if (peerConnection == null) {
            pendingRemoteSdp = sdp;
            return;
        }
        pendingRemoteSdp = null;
        peerConnection.setRemoteDescription(this, sdp);
        for (IceCandidate c : pendingCandidates) peerConnection.addIceCandidate(c);
        pendingCandidates.clear();
        if (sdp.type == SessionDescription.Type.OFFER) peerConnection.createAnswer(this, new MediaConstraints());
    }

    public synchronized void addRemoteCandidate(IceCandidate candidate) {
        if (state == STATE_ENDED) return;
        if (peerConnection == null || peerConnection.getRemoteDescription() == null) {
            pendingCandidates.add(candidate);
        } else {
            peerConnection.addIceCandidate(candidate);
        }
    }

    /** This phone ends (or refuses) the call. */
    public void hangup() {
        synchronized (this) {
            if (state == STATE_ENDED) return;
        }
        signalingClient.sendHangup();
        end(null);
    }

    /** The watch hung up (HANGUP), giving reason. */
    public void onRemoteHangup(String reason) {
        synchronized (this) {
            if (state != STATE_ENDED) hungUpByWatch = true;
        }
        end(reason);
    }

    /** Ends the call without telling the watch (it ended or refused it, giving reason). */
    public void end(String reason) {
        final PeerConnection pc;
        final PeerConnectionFactory f;
        synchronized (this) {
            if (state == STATE_ENDED) return;
            endReason = reason;
            pc = peerConnection;
            peerConnection = null;
            f = factory;
            factory = null;
            setState(STATE_ENDED);
        }
        handler.removeCallbacks(timeout);
        manager.remove(this);
        if (pc != null || f != null) handler.post(new Runnable() {
            @Override
            public void run() {
                if (pc != null) pc.dispose();
                if (f != null) f.dispose();
            }
        });
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        synchronized (this) {
            if (peerConnection == null) return;
            peerConnection.setLocalDescription(this, sdp);
        }
        signalingClient.sendSdp(sdp);
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String error) {
        hangup();
    }

    @Override
    public void onSetFailure(String error) {
        hangup();
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        signalingClient.sendCandidate(candidate);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState s) {
        if (s == PeerConnection.IceConnectionState.CONNECTED && getState() == STATE_ACCEPTED) {
            handler.removeCallbacks(timeout);
            synchronized (this) {
                setState(STATE_CONNECTED);
            }
        } else if (s == PeerConnection.IceConnectionState.FAILED) {
            hangup();
        }
    }
}
