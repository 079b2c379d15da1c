/*
 * Handles a pushed alert: decodeArgs parses the JSON payload into para, and respond acts on its
 * nType. Type 25 is a bind result. With no wearerX, respond reports the refusal as a broadcast
 * when LoveAroundService.isActivityPager is set, and as a notification otherwise. With wearerX, it
 * builds a Wearer, stores it under "bindInfo" and then calls SocketManager.addCleanSessionSetPkg.
 * Every other type is delivered as an alert through the same broadcast-or-notification choice.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.content.Intent;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.OperationResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class OperationPush extends Packet {
	public static final String CMD = "P_ALERT_MSG";
	
	private OperationResponseData para;

	public OperationPush() {
		super(9014, CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected void decodeArgs(String[] args, int idx, int size) {

		super.decodeArgs(args, idx, size);

		Gson gson = new Gson();

		try {
			// The JSON sits one field past idx; if it is absent or malformed the exception is
			// logged and para is cleared.
			para = gson.fromJson(args[idx + 1].trim().trim(), OperationResponseData.class);
		} catch (Exception e) {
			Log.e(CMD, e.toString());
			para = null;
		}
	}

	@Override
	public Packet respond(SocketManager sock) {
		// A null para, left by a failed parse, skips all handling and goes straight to the parent
		// respond.
		if(para != null){
			if(para.nType == 25){//绑定手环
				if(para.wearerX == null){
					if(LoveAroundService.isActivityPager){//跳窗
						Intent mIntent = new Intent("com.teldalia.kt.babyband.bindfailed");
						SocketManager.sContext.sendBroadcast(mIntent);
					}else{
						NotifiMessage.notifyRefuseBind(SocketManager.sContext, para.imei,"管理员拒绝您的申请!");
					}
				}else{
					// Each wearerX field is copied into a new Wearer, mostly under the same name.
					// wearerIdX is turned into a string by concatenation (42 gives "42") and fills
					// both wearerId and id.
					Wearer w = new Wearer();
					w.avatarFn = para.wearerX.avatarFn;
					w.dob = para.wearerX.dob;
					w.gender = para.wearerX.gender;
					w.height = para.wearerX.height;
					w.imageServer = para.wearerX.imageServer;
					w.imei = para.wearerX.imeiX;
					w.isAdmin = para.wearerX.isAdmin;
					w.markPicID = para.wearerX.markPicId;
					w.memberId = para.wearerX.memberIdX;
					w.mobile = para.wearerX.mobile;
					w.name = para.wearerX.nameX;
					w.productId = para.wearerX.productId;
					w.relationship = para.wearerX.relationship;
					w.relationshipName = para.wearerX.relationshipName;
					w.relationshipPic = para.wearerX.relationshipPic;
					w.trackerFamilyMobile = para.wearerX.trackerFamilyMobile;
					w.userMobile = para.wearerX.userMobile;
					w.wearerId = para.wearerX.wearerIdX+"";
					w.id = para.wearerX.wearerIdX+"";
					w.weight = para.wearerX.weight;
					
					LoveSdk.getLoveSdk().W.put("bindInfo", w);
					
					SocketManager.addCleanSessionSetPkg();
				}
			}else{
				// Both paths pass on imei and content, but only the notification path also
				// receives nType.
				if(LoveAroundService.isActivityPager){//跳窗
					SendBroadcasts.sendAlertMsg(SocketManager.sContext, para.imei, para.content);
				}else{
					NotifiMessage.notifiAlertMsg(SocketManager.sContext,para.content, para.nType, para.imei);
				}
			}
		}
		
		return super.respond(sock);
	}

}
