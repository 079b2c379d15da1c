package com.teldalia.kt.loc.data.response;

/** A WEBRTC_RS message read as offer; same layout as VideoChatSdpData. */
public class VideoChatOfferData extends VideoChatSdpData {
}
