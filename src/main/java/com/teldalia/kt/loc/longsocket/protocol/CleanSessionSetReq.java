/*
 * Builds the CLEAN_SESSION request, whose payload is the delay time id followed by a JSON object
 * carrying only type 2, for example &<id>&{"type":2}.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanSessionSetReq extends Packet {

    public static final String CMD = "CLEAN_SESSION";
    private String imei, cnty, city, cityId;
    private Double lat, lon;

    public CleanSessionSetReq() {
        super(CMD);
    }

    @Override
    protected Packet dup() {

        return null;
    }

    @Override
    protected String encodeArgs() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.format("&%s&%s", Utils.getDelayTimeId(), object.toString());
    }
}
