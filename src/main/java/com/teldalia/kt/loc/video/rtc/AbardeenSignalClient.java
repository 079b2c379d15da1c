package com.teldalia.kt.loc.video.rtc;

import com.teldalia.kt.loc.data.response.VideoChatAnswerData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;
import com.teldalia.kt.loc.video.webrtc.signal.AnswerRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.CandidateRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.HangupRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.SdpRtcSignal;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * The signalling of one call over the long socket (WEBRTC_RS to the watch, answered R_WEBRTC_RS):
 * OFFER and ANSWER carry the offer id (an ANSWER from this phone says whether it takes the call), SDP and
 * CANDIDATE carry the session description and network candidates, HANGUP ends the call, and CALL asks
 * the server for the call's ICE servers (answered R_G_ICE_SERVERS). Signals from the watch arrive
 * through VideoChatWebRtcRes.
 */
public class AbardeenSignalClient {
    private final RtcCalling calling;

    public AbardeenSignalClient(RtcCalling calling) {
        this.calling = calling;
    }

    private String imei() {
        return calling.getCallingId().getImei();
    }

    public void sendOffer() {
        SocketManager.addVideoChatOfferOrAnswerPkg(imei(), "OFFER", calling.getOfferId(), false, true);
    }

    /** Takes the watch's call. */
    public void sendAccept() {
        SocketManager.addVideoChatOfferOrAnswerPkg(imei(), "ANSWER", calling.getOfferId(), true, false);
    }

    /** Asks for the ICE servers of this call; the reply goes to ConnectPresenter. */
    public void requestIceServers() {
        SocketManager.addVideoChatOfferOrAnswerPkg(imei(), calling.getCallingId().getUserId(), 1, calling.getOfferId());
    }

    public void sendSdp(SessionDescription sdp) {
        SocketManager.addVideoChatSdpPkg(imei(), calling.getOfferId(), sdp.type.canonicalForm(), sdp.description);
    }

    public void sendCandidate(IceCandidate candidate) {
        SocketManager.addVideoChatCandidate(imei(), calling.getOfferId(), candidate);
    }

    public void sendHangup() {
        SocketManager.addVideoChatOfferOrAnswerPkg(imei(), "HANGUP", calling.getOfferId());
    }

    public void receiveAnswer(AnswerRtcSignal signal, VideoChatAnswerData data) {
        if (signal.isAccepted()) {
            calling.onAccepted();
        } else {
            calling.end(signal.getReason());
        }
    }

    public void setRemoteSdp(SdpRtcSignal signal) {
        calling.setRemoteSdp(new SessionDescription(SessionDescription.Type.fromCanonicalForm(signal.getType()), signal.getSdp()));
    }

    public void receiveRemoteIceCandidate(CandidateRtcSignal signal) {
        calling.addRemoteCandidate(signal.getCandidate());
    }

    public void receiveRemoteHandup(HangupRtcSignal signal) {
        calling.onRemoteHangup(signal.getReason());
    }
}
