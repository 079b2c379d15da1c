package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * SAU: one chunk of a message announced by RAU, SAU&recordId&index with the chunk as payload.
 * Sent for the app's own messages (the server answers R_SAU) and received for a watch's message,
 * whose chunk is then stored in the record.
 */
public class AudioMsgSendReq extends Packet {
	public static final String CMD = "SAU";
	private String id;
	private String index;

	public AudioMsgSendReq() {
		super(CMD);
	}

	public AudioMsgSendReq(String id, String index, byte[] bytes) {
		super(CMD);
		this.id = id;
		this.index = index;
		this.payload = bytes;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s", id, index);
	}

	@Override
	protected void decodeArgs(String[] parts, int start, int len) {
		super.decodeArgs(parts, start, len);
		id = parts[start];
		index = parts[start + 1];
	}

	@Override
	public Packet respond(SocketManager mgr) {
		if (id != null && payload != null) {
			mgr.onReceiverRecord(id, index, payload);
		}
		return super.respond(mgr);
	}
}
