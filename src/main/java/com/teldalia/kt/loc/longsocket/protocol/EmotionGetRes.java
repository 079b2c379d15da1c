/*
 * Decodes the emoticon-set reply, whose fields are a status, one skipped field, then a version on
 * "0" or a message otherwise, with the archive bytes in the inherited payload; respond saves the
 * version and writes the payload as a timestamp-named zip before broadcasting.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

public class EmotionGetRes extends Packet {
	private String version;
	private String msg;
	
	public static final String CMD = "R_GET_ALL_EMOTICON";
	public EmotionGetRes() {
		super(CMD);
	}
	
	@Override
	protected Packet dup() {
		return this;
	}
	
	@Override
	protected void decodeArgs(String[] data, int offset, int len) {
		super.decodeArgs(data, offset, len);
		try {
			status = data[offset++];
			// skip the field after the status
			offset++;
			if("0".equals(status)) {
				version = data[offset++];
			}else{
				msg = data[offset++];
			}
		} catch (Exception e) {}
	}

	@Override
	public Packet respond(SocketManager mng) {
		try {
			if(payload!=null && payload.length >0){
				Utils.setSharedPreferencesAll(mng.sContext, Integer.valueOf(version),"key_emotion_ver",SocketManager.loginMethod);//更新保存版本号
				//byte[] to File(zip)
				msg = Utils.getCurrentTime();
				FileUtils.byte2File(payload, Utils.ZIP_PATH,  msg+".zip");
				SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.emotionget", mng.sContext, status, msg);
				payload = null;
			}else if(!"0".equals(status)){
				SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.emotionget", mng.sContext, status, msg);
			}
		} catch (Exception e) {}
		return super.respond(mng);
	}
}
