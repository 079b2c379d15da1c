package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;

import org.webrtc.IceCandidate;

/**
 * WEBRTC_RS: video call signalling to a watch, {"imei":…,"params":{"sn":signal,"sp":{…}}}, the
 * layout VideoChatWebRtcRes reads from the watch. The server answers R_WEBRTC_RS. An offer or
 * answer names its signal itself; the other forms send CALL, SDP or CANDIDATE.
 */
public class VideoChatWebRtcReq extends Packet {
	public static final String CMD = "WEBRTC_RS";
	private String imei;
	private String sn;
	private final JsonObject sp = new JsonObject();

	public VideoChatWebRtcReq() {
		super(CMD);
	}

	public VideoChatWebRtcReq(String imei, String sn, String sdp) {
		super(CMD);
		this.imei = imei;
		this.sn = sn;
		sp.addProperty("sdp", sdp);
	}

	public VideoChatWebRtcReq(String imei, String sn, String sdp, boolean isControlled, boolean isInitiator) {
		this(imei, sn, sdp);
		sp.addProperty("isControlled", isControlled);
		sp.addProperty("isInitiator", isInitiator);
	}

	public VideoChatWebRtcReq(String imei, String userId, int videoCall, String code) {
		super(CMD);
		this.imei = imei;
		this.sn = "CALL";
		sp.addProperty("userId", userId);
		sp.addProperty("videoCall", videoCall);
		sp.addProperty("code", code);
	}

	public VideoChatWebRtcReq(String imei, String id, String type, String sdp) {
		this(imei, "SDP", sdp);
		sp.addProperty("id", id);
		sp.addProperty("type", type);
	}

	public VideoChatWebRtcReq(String imei, String id, IceCandidate ice) {
		super(CMD);
		this.imei = imei;
		this.sn = "CANDIDATE";
		sp.addProperty("id", id);
		sp.addProperty("sdpMid", ice.sdpMid);
		sp.addProperty("sdpMLineIndex", ice.sdpMLineIndex);
		sp.addProperty("candidate", ice.sdp);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject params = new JsonObject();
		params.addProperty("sn", sn);
		params.add("sp", sp);
		JsonObject o = new JsonObject();
		o.addProperty("imei", imei);
		o.add("params", params);
		return String.format("&%s&%s", Utils.getDelayTimeId(), new Gson().toJson(o));
	}
}
