package com.teldalia.kt.loc.video.rtc;

import com.teldalia.kt.loc.video.utils.SignalingUtil;
import com.teldalia.kt.loc.video.webrtc.CallingId;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the video calls with the watches; one at a time, so a new call (either way) is refused while
 * another one is current. An ended call removes itself.
 */
public class One2OneRtcCallingManager {
    private static final One2OneRtcCallingManager INSTANCE = new One2OneRtcCallingManager();
    private final Map<CallingId, RtcCalling> callings = new HashMap<>();
    private RtcCalling current, last;

    public static One2OneRtcCallingManager getInstance() {
        return INSTANCE;
    }

    public synchronized RtcCalling getCurrent() {
        return current;
    }

    /** The latest call, even once ended (a refusal may come before its screen opens). */
    public synchronized RtcCalling getLast() {
        return last;
    }

    public synchronized RtcCalling getRtcCalling(CallingId callingId) {
        return callings.get(callingId);
    }

    /** This phone calls the watch: registers the call and sends its OFFER; null while another call is on. */
    public RtcCalling createRtcCalling4Initiator(String userId, String imei) {
        RtcCalling calling;
        synchronized (this) {
            if (current != null || userId == null || imei == null) return null;
            calling = register(new CallingId(userId, imei, SignalingUtil.newOfferId(), true));
        }
        calling.getSignalingClient().sendOffer();
        return calling;
    }

    /** The watch calls this phone: registers the call for its offer; null while another call is on. */
    public synchronized RtcCalling createRtcCalling4Answer(CallingId callingId) {
        if (current != null || callingId == null || callingId.getOfferId() == null) return null;
        return register(callingId);
    }

    private RtcCalling register(CallingId id) {
        current = last = new RtcCalling(id, this);
        callings.put(id, current);
        return current;
    }

    public synchronized void remove(RtcCalling calling) {
        callings.remove(calling.getCallingId());
        if (current == calling) current = null;
    }
}
