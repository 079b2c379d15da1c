package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * ARD: read receipt of a voice message, ARD&voiceId[&imei]. The app sends it when it plays a
 * watch's message (the server answers R_ARD); received with the watch's imei, it marks the app's
 * own message as played.
 */
public class AudioMsgReadReq extends Packet {
	public static final String CMD = "ARD";
	private String id;
	private String imei;

	public AudioMsgReadReq() {
		super(CMD);
	}

	public AudioMsgReadReq(String id) {
		super(CMD);
		this.id = id;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		return "&" + id;
	}

	@Override
	protected void decodeArgs(String[] parts, int start, int len) {
		super.decodeArgs(parts, start, len);
		id = parts[start];
		imei = len > start + 1 ? parts[start + 1] : "";
	}

	@Override
	public Packet respond(SocketManager mgr) {
		if (imei != null && imei.length() > 0) {
			mgr.onUpdateVoiceRead(id, imei);
		}
		return super.respond(mgr);
	}
}
