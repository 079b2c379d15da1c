/*
 * Decodes the reply to a location-alert update. decodeArgs reads a status, an ID and a JSON array,
 * and Gson turns the array into the data list. respond then broadcasts the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.LocationAlertResponseData;
import com.teldalia.kt.loc.data.response.NewLocAlertResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class NewLocAlertUpdateRes extends Packet {

	public static final String CMD = "R_U_LOCATION_INFO";

	private String jsonData;
	private String jsonID;
	private String msg;
	private LocationAlertResponseData para;
	public List<NewLocAlertResponseData> data;

	public NewLocAlertUpdateRes() {
		super(9072, CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected void decodeArgs(String[] args, int idx, int size) {
		super.decodeArgs(args, idx, size);

		// These three reads are outside the try. A reply with fewer than three fields from idx
		// therefore throws out of decodeArgs instead of being logged.
		status = args[idx++];
		jsonID = args[idx++];
		jsonData = args[idx++];
		// The raw array "[{...}]" becomes {"data":[{...}]}. Gson can then parse it as a
		// NewLocAlertUpdateRes and return its data field.
		jsonData = "{\"data\":" + jsonData + "}";

		Gson gson = new Gson();

		try {
			data = gson.fromJson(jsonData, NewLocAlertUpdateRes.class).data;
		} catch (Exception e) {
			Log.e("SocketManager", e.toString());
		}
	}

	@Override
	public Packet respond(SocketManager sock) {
		SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.newlocalertupdate", SocketManager.sContext, status, msg);
		return super.respond(sock);
	}
}
