/*
 * Decodes the server reply to a wearer delete request. The arguments are positional: status and
 * order id, then an error text on failure or the deleted wearer's IMEI on success. On success it
 * clears that wearer's local data in SDK builds, drops it from wearerMap and refreshes the wearer
 * list. respond broadcasts status together with errorStr, which holds either the success text or
 * the server's error.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocAlertUtil;
import com.teldalia.kt.utils.LocationAlertUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

/**
 * 孩子删除应答
 */
public class WearerDelRes extends Packet {

	public WearerDelRes() {
		super(9020, CMD);
	}

	public static final String CMD = "R_D_WEARER";

	private String orderId;

	private String errorStr;
	
	private String jsonStr;

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected void decodeArgs(String[] args, int offset, int arrayLengh) {
		super.decodeArgs(args, offset, arrayLengh);
		// Status "0" means success; any other value means the third argument is error text.
		status = args[offset++];
		orderId = args[offset++];
		// Any exception inside this block is swallowed, so errorStr keeps its earlier value.
		try {
			if (!status.equals("0")) {
				errorStr = args[offset++];
			} else {
				String imei = args[offset++];
				// Only SDK builds clear the wearer's alerts, alert info, log types and the voice
				// rows whose v_imei matches.
				if(Utils.IS_SDK){
						LoveSdk.getLoveSdk().clearWearerAlerts(imei);
						LocAlertUtil.clearLogType(SocketManager.sContext, imei);
						LoveSdk.getLoveSdk().clearWearerAlertInfo(imei);
						LocationAlertUtil.clearLogTypeInfo(SocketManager.sContext, imei);
						LoveAroundDataBase.getInstance(SocketManager.sContext).deleteRowsByField("v_imei", imei, "lovearound_voice",null);
				}
				// On success errorStr holds the localized success message, so the broadcast always
				// carries text.
				errorStr = SocketManager.sContext.getResources().getString(R.string.deleted_childsuccess);
				LoveSdk.getLoveSdk().wearerMap.remove(imei);
				LoveSdk.getLoveSdk().refreshWearerList();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void decodeArgs(String str) {
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.wearerdel", SocketManager.sContext, status, errorStr);
		if(Utils.IS_SDK){
			// SDK builds also get an unbind broadcast with the same values.
			SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.sdk.wearerunbind", SocketManager.sContext, status, errorStr);
		}
		return super.respond(sm);
	}

}
