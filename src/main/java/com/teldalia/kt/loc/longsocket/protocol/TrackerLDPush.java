/*
 * Decodes a TLD push whose first argument is a JSON object holding a list of tracker reports. For
 * each report it copies the report's fields onto this packet, stores a TrackerLeastData in
 * LoveSdk's trackerLeastMap under the report's imei, and, when Utils.IS_SDK is set, passes a
 * wearers JSON to LoveAroundSDK.notifyWearerScan. After decoding, the packet's fields hold the
 * values of the last report iterated, and respond passes its status and imei to SendBroadcasts.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveAroundSDK;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.response.TrackerDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackerLDPush extends Packet {
    public static final String CMD = "TLD";

    public String time;//时间戳
    public String trkDataID;//信息id号
    public List<TrackerDataResponseData> data;
    public String imei;//设备唯一标识码
    public int power;//电量
    public int step;//当天步数
    public LocTypeData loc;
    public List<WiFiData> wifis;

    public TrackerLDPush() {
        super(9039, CMD);
    }

    public TrackerLDPush(String imei, String time, int power, String trkDataID) {
        super(9039, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String message) {
    }

    @Override
    protected void decodeArgs(String[] data, int start, int len) {
        super.decodeArgs(data, start, len);
        try {
            Gson gson = new Gson();
            int i = 0;

            // Only data[start] is read. It is parsed into a temporary TrackerLDPush so Gson fills
            // that object's data list, which this instance then takes over.
            TrackerLDPush test = gson.fromJson(data[start + i++], TrackerLDPush.class);
            this.data = test.data;
            if (test != null && this.data != null && this.data.size() > 0) {
                // Each pass overwrites the instance fields before any skip. After the loop they
                // therefore reflect the last report reached.
                for (TrackerDataResponseData d : this.data) {
                    this.time = d.getTime();
                    // trkDataID is reset to an empty string for every report, so every stored
                    // TrackerLeastData carries "".
                    this.trkDataID = "";
                    this.imei = d.imei;
                    this.power = d.getPower();
                    // A report without act throws here. The catch then ends processing of this
                    // report and every later one.
                    this.step = d.act.getSteps4Today();
                    this.loc = d.lct;
                    this.wifis = d.lct == null ? null : d.lct.wifi;

                    //记录穿套用户模式
                    if (!TextUtils.isEmpty(d.st)) {
                        LoveSdk.getLoveSdk().wearerManager.setWearerSets(imei, d);
                    }

                    // A report with location data replaces the stored entry for this imei and uses
                    // the report's own signal.
                    if (loc != null && loc.isHasData()) {
                        TrackerLeastData mTrackerLeastData = new TrackerLeastData(loc.locId, trkDataID,
                                d.getHit(), d.getBeltValue(), power, step, imei, d.getSignal(),
                                loc, wifis);
                        LoveSdk.getLoveSdk().trackerLeastMap.put(imei, mTrackerLeastData);
                    } else {
                        // Without location data, the location stored earlier for this imei is
                        // reused. If nothing was stored, the report is skipped entirely, including
                        // the notify step below.
                        TrackerLeastData cached = LoveSdk.getLoveSdk().trackerLeastMap.get(imei);
                        if (cached == null) {
                            continue;
                        }
                        // Reassigning loc makes the wearers JSON below report the stored
                        // coordinates rather than the empty ones from this report.
                        loc = cached.loc;
                        // The signal comes from the stored loc.signal, and null becomes 0. A
                        // non-numeric value makes Integer.valueOf throw, which ends the loop
                        // through the catch.
                        TrackerLeastData mTrackerLeastData = new TrackerLeastData(loc.locId, trkDataID,
                                d.getHit(), d.getBeltValue(), power, step, imei,
                                Integer.valueOf(loc.signal == null ? "0" : loc.signal), loc, wifis);
                        LoveSdk.getLoveSdk().trackerLeastMap.put(imei, mTrackerLeastData);
                    }
                    // Both branches have just put an entry under imei, and this stamps the
                    // report's time onto that entry.
                    LoveSdk.getLoveSdk().trackerLeastMap.get(imei).time = time;

                    // Builds {"wearers":[{"imei","lat","lon","addr"}]} with exactly one element,
                    // so notifyWearerScan is called once per processed report.
                    JSONObject jsob = new JSONObject();
                    JSONArray jsa = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("imei", imei);
                    json.put("lat", loc.lat);
                    json.put("lon", loc.lon);
                    json.put("addr", loc.address);
                    jsa.put(json);
                    jsob.put("wearers", jsa);
                    if (Utils.IS_SDK) {
                        LoveAroundSDK.getSdk().notifyWearerScan(jsob.toString());
                    }
                }
            }
        } catch (Exception e) {
            // Reports processed before the exception keep their map updates, and the fields keep
            // the values last assigned.
            Log.i("TLD", CMD);
        }

    }

    @Override
    public Packet respond(SocketManager sm) {
        // The imei passed along is the one from the last report decoded, or null if none was.
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.trackerldpush", SocketManager.sContext,
                this.status, "", this.imei);
        return super.respond(sm);
    }
}
