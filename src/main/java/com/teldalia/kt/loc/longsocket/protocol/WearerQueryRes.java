/*
 * Decodes the wearer query reply, filters the wearer list and stores it in the shared TrackerData.
 * It then refreshes the current wearer, and on the first successful query starts the settings,
 * message, alert, location and status syncs. After that it requests the latest locations and, in
 * SDK builds, reports the wearer IMEIs to LoveAroundSDK. respond broadcasts the result, posts it
 * to rspHandler when one is set, and calls onWearerQueryFinished.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.os.Message;

import com.teldalia.kt.LoveAroundSDK;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 孩子信息查询应答
 */
public class WearerQueryRes extends Packet {

	public static final String CMD = "R_Q_WEARER";

	public WearerQueryRes() {
		super(9021, CMD);
	}

	private String msg;

	public List<Wearer> wearers;

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected void decodeArgs(String[] args, int offset, int arrayLengh) {
		super.decodeArgs(args, offset, arrayLengh);

		try {
			status = args[offset++];
			// On success the layout is status, order id and a JSON array of wearers; on failure it
			// is status and then the error message.
			if (status.equals("0")) {
				// skip the order id
				offset++;
				String jsonStr = args[offset++];
				Gson gson = new Gson();
				List<Wearer> list = Utils.getObjectList(jsonStr, Wearer.class);
				CopyOnWriteArrayList<Wearer> l = new CopyOnWriteArrayList<Wearer>();
				if (list != null) {
					for (Wearer wearer : list) {
						// Phone builds keep only wearers for which FunUtils.isX2 holds, while
						// other builds keep all of them; a null list leaves l empty rather than
						// null.
						if (Utils.isPhone) {
							if (FunUtils.isX2(wearer.imei)) {
								l.add(wearer);
							}
						} else {
							l.add(wearer);
						}
					}
				}
				// An existing TrackerData is updated in place; a new one is created only the first
				// time.
				if(LoveSdk.getLoveSdk().trackerData!=null){
					LoveSdk.getLoveSdk().trackerData.setWearers(l);
				}else{
					LoveSdk.getLoveSdk().trackerData = new TrackerData(l);
				}
				LoveSdk.getLoveSdk().updateCurrentWearer();
				// The syncs run once, because the flag is cleared afterwards; if one of them
				// throws, the flag stays true and the syncs run again on the next query.
				if (LoveSdk.getLoveSdk().firstWearerQuery) {
					LoveSdk.getLoveSdk().syncWearerSettings();
					LoveSdk.getLoveSdk().syncWearerMessages();
					LoveSdk.getLoveSdk().syncWearerAlerts();
					LoveSdk.getLoveSdk().syncWearerLocations();
					LoveSdk.getLoveSdk().syncWearerStatus();
					LoveSdk.getLoveSdk().firstWearerQuery = false;
				}
				//刷新最后一次位置
				SocketManager.addTrackerLDGetPkg(null);
				// Each wearer is sent with zero lat and lon and an empty addr, so only imei
				// carries data: two wearers give
				// {"wearers":[{"imei":...,"lat":0,"lon":0,"addr":""},{...}]}.
				if(LoveSdk.getLoveSdk().trackerData.getWearers() != null){
					JSONObject obj = new JSONObject();
					JSONArray ary = new JSONArray();
					
					for (Wearer w : LoveSdk.getLoveSdk().trackerData.getWearers()){
						JSONObject objW = new JSONObject();
						objW.put("imei", w.imei);
						objW.put("lat", 0);
						objW.put("lon", 0);
						objW.put("addr", "");
						ary.put(objW);
					}
					obj.put("wearers", ary);
					if(Utils.IS_SDK){
						LoveAroundSDK.getSdk().notifyWearerScan(obj.toString());
					}
				}
				
			} else {
				msg = args[offset++];
			}
		} catch (Exception e) {
			// Any parse or sync failure is only logged, and respond still reports the status read
			// so far.
			Log.e("SocketManager", e.toString());
		}
	}

	@Override
	protected void decodeArgs(String str) {
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.wearerquery", SocketManager.sContext, status, msg);
		if(SocketManager.rspHandler!=null){
			android.os.Message rspMsg = SocketManager.rspHandler.obtainMessage();
			rspMsg.what = 1002;
			// msg is set only on failure, so a first successful query posts "0_null".
			rspMsg.obj = status + "_" + msg;
			SocketManager.rspHandler.sendMessage(rspMsg);
		}
		LoveSdk.getLoveSdk().onWearerQueryFinished();
		return super.respond(sm);
	}
}
