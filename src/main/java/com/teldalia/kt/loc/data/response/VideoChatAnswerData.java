package com.teldalia.kt.loc.data.response;

/** A WEBRTC_RS message read as answer; same layout as VideoChatSdpData. */
public class VideoChatAnswerData extends VideoChatSdpData {
}
