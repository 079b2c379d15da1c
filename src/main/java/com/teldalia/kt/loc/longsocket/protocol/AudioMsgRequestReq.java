package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * RAU: announces a voice (or picture/position) message before its chunks,
 * RAU&recordId&target&fileLength&chunkCount&recordTime&type[&sendTime]; the record id stands where
 * other requests put their request id. The target carries the SocketManager.sendTarget prefix. The app sends it for its own messages (the server answers ARA)
 * and receives it when a watch sends one; then the record is registered for the chunks (SAU)
 * that follow. sendTime is only present in the received form.
 */
public class AudioMsgRequestReq extends Packet {
	public static final String CMD = "RAU";
	private String target;
	private String id;
	private int fileLength;
	private int count;
	private long recordTime;
	private String type;
	private long sendTime;

	public AudioMsgRequestReq() {
		super(CMD);
	}

	public AudioMsgRequestReq(String target, String id, int fileLength, int count, long recordTime, String type) {
		super(CMD);
		this.target = target;
		this.id = id;
		this.fileLength = fileLength;
		this.count = count;
		this.recordTime = recordTime;
		this.type = type;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s&%d&%d&%d&%s", id, SocketManager.sendTarget(target), fileLength, count, recordTime, type);
	}

	@Override
	protected void decodeArgs(String[] parts, int start, int len) {
		super.decodeArgs(parts, start, len);
		id = parts[start];
		target = SocketManager.receiverTarget(parts[start + 1]);
		fileLength = Integer.parseInt(parts[start + 2]);
		count = Integer.parseInt(parts[start + 3]);
		recordTime = Long.parseLong(parts[start + 4]);
		type = parts[start + 5];
		sendTime = len > start + 6 && parts[start + 6].length() > 0 ? Long.parseLong(parts[start + 6]) : 0;
	}

	@Override
	public Packet respond(SocketManager mgr) {
		if (id != null) {
			mgr.onStartReceiverRecord(target, id, fileLength, count, recordTime, type, sendTime);
		}
		return super.respond(mgr);
	}
}
