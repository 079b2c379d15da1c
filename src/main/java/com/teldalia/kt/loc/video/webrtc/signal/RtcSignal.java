package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

/** A signal received from the watch, addressed to the call it names. */
public abstract class RtcSignal {
    private final CallingId callingId;

    protected RtcSignal(CallingId callingId) {
        this.callingId = callingId;
    }

    public CallingId getCallingId() {
        return callingId;
    }
}
