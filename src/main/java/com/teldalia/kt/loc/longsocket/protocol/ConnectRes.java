/*
 * Decodes the connect reply and drives what follows a login attempt. On status "0", decodeArgs
 * stores the account, the session token and the server time. It then parses the device JSON list
 * into the SDK's per-IMEI maps. On any other status it keeps the error message. respond reports
 * success and may queue a wearer query. On failure it may disconnect and, for E105 or E108, clear
 * the stored credentials. In both cases it broadcasts the result and posts message 1001 to the
 * response handler.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.os.Message;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.LoginResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ConnectRes extends Packet {
	public static final String CMD = "ARE";
	private String version;// 协议版本号
	private String time; // 当前服务器时间
	private String errMessage;
	private String error;
	private String messageJson;
	private List<LoginResponseData> para;

	public ConnectRes() {
		super(CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected void decodeArgs(String[] parts, int startOffset, int bodyOffset) {
		Gson gson = new Gson();
		try {
			// A success reply carries, in order, status, version, account, token, server time and
			// the device JSON. An error reply skips one field before the message.
			status = parts[startOffset++];
			if ("0".equals(status)) {
				this.version = parts[startOffset++];
				LoveSdk.getLoveSdk().setCurrentAccount(parts[startOffset++]);
				LoveSdk.token = parts[startOffset++];
				this.time = parts[startOffset++];
				this.messageJson = parts[startOffset++];
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// LoginResponseData objects instead of generic maps.
				List<LoginResponseData> list = gson.fromJson(messageJson,
						new TypeToken<List<LoginResponseData>>() {
						}.getType());
				if (list != null && list.size() > 0) {
					// A null productId, fnStatus or mrStatus only skips the fields that depend on it.
					for (LoginResponseData data : list) {
						if (data.productId != null) {
							LoveSdk.getLoveSdk().functionMap.put(data.imei,
									Utils.mFunMap.get(data.productId.toLowerCase()));
							LoveSdk.getLoveSdk().productIdMap.put(data.imei, data.productId);
						}
						// Software versions are stored for every entry, including a null sVer.
						LoveSdk.getLoveSdk().softwareVersionMap.put(data.imei, data.sVer);
						LoveSdk.getLoveSdk().r.put(data.imei, data.fVer);
						if (data.fnStatus != null) {
							LoveSdk.getLoveSdk().s.put(data.imei, data.fnStatus.fns);
						}
						if (data.mrStatus != null) {
							LoveSdk.getLoveSdk().quietTimeMap.put(data.imei, data.mrStatus.mrs);
						}
					}
				}
			} else {
				startOffset++;
				this.errMessage = parts[startOffset++];
			}
		} catch (Exception e) {
			// On a malformed reply decoding stops at the failing field, and fields already read
			// keep their values.
			e.getCause();
		}
	}

	@Override
	public Packet respond(SocketManager mgr) {
		if ("0".equals(status)) {
			mgr.onConnected("");
			// The wearer query is skipped only when no activity page is showing and at least one
			// wearer is already known.
			if (!LoveAroundService.isActivityPager
					&& LoveSdk.getLoveSdk().getWearers() != null
					&& LoveSdk.getLoveSdk().getWearers().size() >= 1) {
			} else {
				SocketManager.addWearerQueryPkg();
				LoveSdk.getLoveSdk().w();
			}
		} else {
			// Disconnect handling runs only when the connected flag is not set.
			if (!SocketManager.isConnected.get()) {
				mgr.onDisconnected();
				SocketManager.enableConn = false;
			}

			if ("E105".equals(status) || "E108".equals(status)) {
				// For E105 or E108 the saved name under key_nameex is written back unchanged. The
				// password and socket_pass entries are overwritten with empty strings in the
				// loginMethod preferences.
				String nameEx = Utils.getStringSharedPreferences(
						SocketManager.sContext, "key_nameex",
						SocketManager.loginMethod);

				String[] values = new String[3];
				values[0] = nameEx;
				values[1] = "";
				values[2] = "";

				String[] keys = new String[3];
				keys[0] = "key_nameex";
				keys[1] = "password";
				keys[2] = "socket_pass";

				Utils.setSharedPreferencesAll(SocketManager.sContext, values,
						keys, SocketManager.loginMethod);
			}
		}
		SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.connect",
				SocketManager.sContext, status, errMessage);

		if (SocketManager.rspHandler != null) {
			Message msg = SocketManager.rspHandler.obtainMessage();
			msg.what = 1001;
			// Status and error are joined by an underscore. After a success errMessage is unset,
			// so obj becomes "0_null".
			msg.obj = status + "_" + errMessage;
			SocketManager.rspHandler.sendMessage(msg);
		}

		return super.respond(mgr);
	}
}
