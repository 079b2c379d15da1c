package com.teldalia.kt.loc.data.response;

/**
 * A WEBRTC_RS signalling message: {"params":{"sn":OFFER|ANSWER|SDP|CANDIDATE|HANGUP, "id", "offerId",
 * "source_id", "imei", "sp":{…}}}. sp holds the session description (type, sdp), the ICE candidate
 * (sdpMid, sdpMLineIndex, candidate) or the hang-up reason, depending on sn.
 */
public class VideoChatSdpData {
    private Params params;

    public Params getParams() {
        return params;
    }

    public static class Params {
        private String sn;
        private String id;
        private String offerId;
        private String source_id;
        private String imei;
        private Sp sp;

        public String getSn() {
            return sn;
        }

        public String getId() {
            return id;
        }

        public String getOfferId() {
            return offerId;
        }

        public String getSource_id() {
            return source_id;
        }

        public String getImei() {
            return imei;
        }

        public Sp getSp() {
            return sp;
        }
    }

    public static class Sp {
        private String type;
        private String sdp;
        private String sdpMid;
        private int sdpMLineIndex;
        private String candidate;
        private String reason;

        public String getType() {
            return type;
        }

        public String getSdp() {
            return sdp;
        }

        public String getSdpMid() {
            return sdpMid;
        }

        public int getSdpMLineIndex() {
            return sdpMLineIndex;
        }

        public String getCandidate() {
            return candidate;
        }

        public String getReason() {
            return reason;
        }
    }
}
