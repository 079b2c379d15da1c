/*
 * Builds the packet that sets a tracker's mode. encodeArgs sends a delay-time id and a JSON object
 * that getRequest builds from the TrackerAppStatus given to the constructor. Encoding therefore
 * needs that constructor, because getRequest reads the fields of data.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerAppModeSetReq extends Packet {
    public static final String CMD = "M_SET_MODE";
    private TrackerAppStatus data;

    public TrackerAppModeSetReq() {
        super(CMD);

    }

    public TrackerAppModeSetReq(TrackerAppStatus data) {
        super(CMD);
        this.data = data;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {

        return String.format("&%s&%s", Utils.getDelayTimeId(), getRequest());
    }

    private String getRequest() {
        JSONObject jsonObject = new JSONObject();
        JSONArray appArray = new JSONArray();
        try {
            jsonObject.put("imei", data.imei);
            jsonObject.put("mode", data.mode);
            // The model is looked up by imei in productIdMap and lowercased, so that map needs an
            // entry for data.imei.
            jsonObject.put("model", LoveSdk.getLoveSdk().productIdMap.get(data.imei).toLowerCase());

            // the per-app status list is only sent in mode 4
            if (null != data.appStatus && data.mode == 4) {
                for (TrackerAppStatus.AppStatusBean appStatus : data.appStatus) {
                    JSONObject obj = new JSONObject();
                    obj.put("apk", appStatus.apk);
                    obj.put("status", appStatus.status);
                    appArray.put(obj);
                }
            }
            // appStatus is always put, so outside mode 4 the JSON holds an empty array, e.g.
            // {imei, mode:2, model, appStatus:[]}. In mode 4 with two apps it holds two {apk,
            // status} objects.
            jsonObject.put("appStatus", appArray);
        } catch (JSONException e) {
            e.getCause();
        }
        return jsonObject.toString();

    }
}
