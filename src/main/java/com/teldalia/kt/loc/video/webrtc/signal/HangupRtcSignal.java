package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

/** The watch ended the call (sn HANGUP), with its reason such as POWER_LOW or REASON_SILENT. */
public class HangupRtcSignal extends RtcSignal {
    private final String reason;

    public HangupRtcSignal(CallingId callingId, String reason) {
        super(callingId);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
