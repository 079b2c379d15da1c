package com.teldalia.kt.loc.video.utils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.VideoChatAnswerData;
import com.teldalia.kt.loc.data.response.VideoChatCandidateData;
import com.teldalia.kt.loc.data.response.VideoChatSdpData;
import com.teldalia.kt.loc.video.webrtc.CallingId;
import com.teldalia.kt.loc.video.webrtc.signal.AnswerRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.CandidateRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.HangupRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.OfferRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.SdpRtcSignal;

import org.webrtc.IceCandidate;

import java.util.UUID;

/**
 * Reads the watch's WEBRTC_RS messages ({"params":{"sn","offerId","imei","sp":{…}}}) into signals. The
 * calling id of a signal depends on who started the call: an OFFER or an SDP "offer" comes from the
 * starting side, an ANSWER or an SDP "answer" from the other; for CANDIDATE and HANGUP, which either
 * side sends, the caller passes whether this phone started the current call.
 */
public class SignalingUtil {

    public static String newOfferId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static CallingId callingId(VideoChatSdpData data, boolean localIsInitiator) {
        VideoChatSdpData.Params p = data.getParams();
        String offerId = p.getOfferId() != null ? p.getOfferId() : p.getId();
        return new CallingId(LoveSdk.getLoveSdk().getUserId(), p.getImei(), offerId, localIsInitiator);
    }

    private static VideoChatSdpData.Sp sp(VideoChatSdpData data) {
        VideoChatSdpData.Sp sp = data.getParams().getSp();
        return sp != null ? sp : new VideoChatSdpData.Sp();
    }

    public static OfferRtcSignal parseOfferSignal(VideoChatSdpData data) {
        return new OfferRtcSignal(callingId(data, false));
    }

    /** The offer's calling id as seen by this phone, which did not start the call. */
    public static CallingId getFalseInitiatorCallingId(VideoChatSdpData data) {
        return callingId(data, false);
    }

    public static AnswerRtcSignal answerSignaling(VideoChatAnswerData data) {
        return new AnswerRtcSignal(callingId(data, true), sp(data).getReason());
    }

    public static SdpRtcSignal sdpSignaling(VideoChatSdpData data) {
        VideoChatSdpData.Sp sp = sp(data);
        return new SdpRtcSignal(callingId(data, !"offer".equalsIgnoreCase(sp.getType())), sp.getType(), sp.getSdp());
    }

    public static CandidateRtcSignal candidateSignaling(VideoChatCandidateData data, boolean isInitiator) {
        VideoChatSdpData.Sp sp = sp(data);
        return new CandidateRtcSignal(callingId(data, isInitiator),
                new IceCandidate(sp.getSdpMid(), sp.getSdpMLineIndex(), sp.getCandidate()));
    }

    public static HangupRtcSignal hangupSignaling(VideoChatAnswerData data, boolean isInitiator) {
        return new HangupRtcSignal(callingId(data, isInitiator), sp(data).getReason());
    }
}
