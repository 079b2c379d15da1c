package org.webrtc;

/** Stand-in for WebRTC's SdpObserver (written from the app's calls): results of creating/setting descriptions. */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
