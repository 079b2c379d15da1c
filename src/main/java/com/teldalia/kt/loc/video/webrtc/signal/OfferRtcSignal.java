package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

/** The watch calls this phone (sn OFFER); the session description follows later as an SDP signal. */
public class OfferRtcSignal extends RtcSignal {
    public OfferRtcSignal(CallingId callingId) {
        super(callingId);
    }
}
