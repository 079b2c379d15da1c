package com.teldalia.kt.loc.data;

import android.content.Context;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One chat message (voice, picture, video or position) of a watch, as stored in lovearound_voice.
 * It travels in broadcasts and bundles, so it is Serializable.
 */
public class ChatBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String imei;
	private String user;
	/** 0: came from the watch, otherwise sent by the app */
	private int sourceSend;
	private long recordeTime;
	private long time;
	private int hasRead;
	private int fileType;
	private String sourceID;
	private int voiceType;
	private int sendState;
	private int delAuto;
	private String expressIndex;
	private String positionAddr;
	private String positionLat;
	private String positionLon;
	private String content;
	private int contentType;

	public ChatBean(int id, String imei, String user, int sourceSend, long recordeTime, long time, int hasRead, int fileType) {
		this.id = id;
		this.imei = imei;
		this.user = user;
		this.sourceSend = sourceSend;
		this.recordeTime = recordeTime;
		this.time = time;
		this.hasRead = hasRead;
		this.fileType = fileType;
	}

	public ChatBean(int id, String imei, String user, int sourceSend, long recordeTime, long time, int hasRead, String sourceID) {
		this(id, imei, user, sourceSend, recordeTime, time, hasRead, 0);
		this.sourceID = sourceID;
	}

	/** The voice file, where AudioMsgPush writes it: AMR_PATH + user + "/" + time + ".amr". */
	public File getRecordeFile(Context context) {
		return new File(Utils.AMR_PATH + user, time + ".amr");
	}

	/** The video file, where SocketManager writes a watch's video (VF). */
	public File getVideoFile(Context context) {
		return Utils.getVideoFile(LoveSdk.getLoveSdk().getFileDir(), "" + time);
	}

	public String getTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/** The position part as sent to the watch; RecordVoice.getPosition() reads it back. */
	public byte[] getLocInfoBytes() {
		JSONObject o = new JSONObject();
		try {
			o.put("address", positionAddr == null ? "" : positionAddr);
			o.put("lat", positionLat == null ? "" : positionLat);
			o.put("lon", positionLon == null ? "" : positionLon);
			o.put("content", content == null ? "" : content);
			o.put("txtType", contentType);
		} catch (Exception e) {
		}
		return o.toString().getBytes(StandardCharsets.UTF_8);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImei() {
		return imei;
	}

	public String getUser() {
		return user;
	}

	public int getSourceSend() {
		return sourceSend;
	}

	public long getRecordeTime() {
		return recordeTime;
	}

	public long getTime() {
		return time;
	}

	public int getHasRead() {
		return hasRead;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getSourceID() {
		return sourceID;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public int getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(int voiceType) {
		this.voiceType = voiceType;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getDelAuto() {
		return delAuto;
	}

	public void setDelAuto(int delAuto) {
		this.delAuto = delAuto;
	}

	public String getExpressIndex() {
		return expressIndex;
	}

	public void setExpressIndex(String expressIndex) {
		this.expressIndex = expressIndex;
	}

	public String getPositionAddr() {
		return positionAddr;
	}

	public void setPositionAddr(String positionAddr) {
		this.positionAddr = positionAddr;
	}

	public String getPositionLat() {
		return positionLat;
	}

	public void setPositionLat(String positionLat) {
		this.positionLat = positionLat;
	}

	public String getPositionLon() {
		return positionLon;
	}

	public void setPositionLon(String positionLon) {
		this.positionLon = positionLon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
}
