package org.webrtc;

import java.util.List;

/**
 * Stand-in for WebRTC's PeerConnectionFactory (written from the app's calls). It has no media engine: the
 * connections it makes only produce SDP text and candidates (see PeerConnection).
 */
public class PeerConnectionFactory {
    public static class Builder {
        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        return new PeerConnection(iceServers, observer);
    }

    /** There is no media engine to free. */
    public void dispose() {
    }
}
