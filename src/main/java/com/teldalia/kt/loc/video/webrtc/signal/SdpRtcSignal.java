package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

/** A session description from the watch (sn SDP): type "offer" or "answer" and the SDP text. */
public class SdpRtcSignal extends RtcSignal {
    private final String type;
    private final String sdp;

    public SdpRtcSignal(CallingId callingId, String type, String sdp) {
        super(callingId);
        this.type = type;
        this.sdp = sdp;
    }

    public String getType() {
        return type;
    }

    public String getSdp() {
        return sdp;
    }
}
