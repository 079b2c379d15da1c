package org.webrtc;

/**
 * Stand-in for WebRTC's PeerConnection (written from the app's calls). So far the app only builds its
 * ICE server list with it; the call itself (loc/video) is still to be written.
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
}
