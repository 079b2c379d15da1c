package com.teldalia.kt.loc.video.rtc;

import org.webrtc.PeerConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ICE servers of the last R_G_ICE_SERVERS reply; the call screen opens its peer connection with them.
 */
public class IceServerManager {
    private static final IceServerManager INSTANCE = new IceServerManager();
    private List<PeerConnection.IceServer> iceServers = new ArrayList<>();

    public static IceServerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setIceServers(List<PeerConnection.IceServer> servers) {
        iceServers = servers == null ? new ArrayList<PeerConnection.IceServer>() : new ArrayList<>(servers);
    }

    public synchronized List<PeerConnection.IceServer> getIceServers() {
        return new ArrayList<>(iceServers);
    }
}
