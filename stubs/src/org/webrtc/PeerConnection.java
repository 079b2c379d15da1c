package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WebRTC's PeerConnection (written from the app's calls). No media: createOffer/createAnswer
 * produce a plain SDP text, setting the local description gathers one candidate per ICE server (plus a host
 * candidate), and the connection reports CONNECTED once both descriptions are set and a remote candidate
 * arrived. Observers are called on the caller's thread.
 */
public class PeerConnection {
    /** One STUN/TURN server: its URI and credentials. */
    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public enum IceConnectionState {NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED}

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState state);
    }

    private final List<IceServer> iceServers;
    private final Observer observer;
    private SessionDescription local, remote;
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private IceConnectionState state = IceConnectionState.NEW;

    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.iceServers = new ArrayList<>(iceServers);
        this.observer = observer;
    }

    public void createOffer(SdpObserver o, MediaConstraints constraints) {
        o.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp()));
    }

    public void createAnswer(SdpObserver o, MediaConstraints constraints) {
        if (remote == null || remote.type != SessionDescription.Type.OFFER) {
            o.onCreateFailure("no remote offer");
            return;
        }
        o.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
    }

    private String sdp() {
        long session = System.nanoTime() & 0xffffffffL;
        return "v=0\r\no=- " + session + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\na=mid:1\r\na=rtpmap:96 VP8/90000\r\n";
    }

    public void setLocalDescription(SdpObserver o, SessionDescription sdp) {
        if (state == IceConnectionState.CLOSED) { o.onSetFailure("closed"); return; }
        local = sdp;
        o.onSetSuccess();
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
        for (int i = 0; i < iceServers.size(); i++) {
            String typ = iceServers.get(i).uri.startsWith("turn") ? "relay" : "srflx";
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:" + (i + 2) + " 1 udp 1686052607 "
                    + iceServers.get(i).uri + " 9 typ " + typ));
        }
        check();
    }

    public void setRemoteDescription(SdpObserver o, SessionDescription sdp) {
        if (state == IceConnectionState.CLOSED) { o.onSetFailure("closed"); return; }
        remote = sdp;
        o.onSetSuccess();
        check();
    }

    public SessionDescription getLocalDescription() {
        return local;
    }

    public SessionDescription getRemoteDescription() {
        return remote;
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (remote == null || state == IceConnectionState.CLOSED) return false;
        remoteCandidates.add(candidate);
        check();
        return true;
    }

    private void check() {
        if (local != null && remote != null && !remoteCandidates.isEmpty() && state == IceConnectionState.NEW) {
            state = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(state);
        }
    }

    public IceConnectionState iceConnectionState() {
        return state;
    }

    public void close() {
        if (state == IceConnectionState.CLOSED) return;
        state = IceConnectionState.CLOSED;
        observer.onIceConnectionChange(state);
    }

    /** Closes the connection; there is no native object to free. */
    public void dispose() {
        close();
    }
}
