package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

/** The watch's reply to this phone's offer (sn ANSWER): taken, or refused with a reason (e.g. BUSY). */
public class AnswerRtcSignal extends RtcSignal {
    private final String reason;

    public AnswerRtcSignal(CallingId callingId, String reason) {
        super(callingId);
        this.reason = reason;
    }

    public boolean isAccepted() {
        return reason == null || reason.length() == 0;
    }

    public String getReason() {
        return reason;
    }
}
