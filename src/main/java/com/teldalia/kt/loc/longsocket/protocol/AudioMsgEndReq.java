package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * SAE: ends the chunks of a message, SAE&recordId. Sent after the app's own chunks (the server
 * answers ASA). Received after a watch's chunks, it is answered with an ASA that says whether
 * every chunk arrived; an unknown record gets no answer.
 */
public class AudioMsgEndReq extends Packet {
	public static final String CMD = "SAE";
	private String id;

	public AudioMsgEndReq() {
		super(CMD);
	}

	public AudioMsgEndReq(String id) {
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
	}

	@Override
	public Packet respond(SocketManager mgr) {
		AudioMsgEndRes res = mgr.onReceiveVoiceEnd(id);
		return res != null ? res : super.respond(mgr);
	}
}
