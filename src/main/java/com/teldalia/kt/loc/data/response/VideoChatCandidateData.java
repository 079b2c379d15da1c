package com.teldalia.kt.loc.data.response;

/** A WEBRTC_RS message read as candidate; same layout as VideoChatSdpData. */
public class VideoChatCandidateData extends VideoChatSdpData {
}
