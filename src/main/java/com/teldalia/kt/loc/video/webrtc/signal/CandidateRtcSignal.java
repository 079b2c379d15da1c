package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

import org.webrtc.IceCandidate;

/** A network candidate of the watch (sn CANDIDATE). */
public class CandidateRtcSignal extends RtcSignal {
    private final IceCandidate candidate;

    public CandidateRtcSignal(CallingId callingId, IceCandidate candidate) {
        super(callingId);
        this.candidate = candidate;
    }

    public IceCandidate getCandidate() {
        return candidate;
    }
}
