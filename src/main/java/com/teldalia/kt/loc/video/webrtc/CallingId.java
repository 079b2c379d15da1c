package com.teldalia.kt.loc.video.webrtc;

/**
 * Names one call: the local user, the watch's imei, the offer id both sides put in their signals, and
 * whether this phone started the call (the same offer id seen from the other side is another call).
 */
public class CallingId {
    private final String userId;
    private final String imei;
    private final String offerId;
    private final boolean initiator;

    public CallingId(String userId, String imei, String offerId, boolean initiator) {
        this.userId = userId;
        this.imei = imei;
        this.offerId = offerId;
        this.initiator = initiator;
    }

    public String getUserId() {
        return userId;
    }

    public String getImei() {
        return imei;
    }

    public String getOfferId() {
        return offerId;
    }

    public boolean isInitiator() {
        return initiator;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CallingId)) return false;
        CallingId c = (CallingId) o;
        return initiator == c.initiator && eq(userId, c.userId) && eq(imei, c.imei) && eq(offerId, c.offerId);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (String.valueOf(userId) + '|' + imei + '|' + offerId).hashCode() * 2 + (initiator ? 1 : 0);
    }

    @Override
    public String toString() {
        return (initiator ? userId + "->" + imei : imei + "->" + userId) + "#" + offerId;
    }
}
