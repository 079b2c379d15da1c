/*
 * Decodes the R_G_TRACKER_INFO reply. On status "0" it parses the tracker info JSON, records the
 * product id, product function map and sVer in LoveSdk's per-imei maps, and sets LoveSdk's
 * relationPara. On any other status it keeps an error message. respond hands status and errorMsg
 * to SendBroadcasts, so a successful reply passes a null message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerRelationResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class TrackerRelationQueryRes extends Packet {
    public static final String CMD = "R_G_TRACKER_INFO";

    private String time;
    private String messageJson;
    private TrackerRelationResponseData para;
    private String errorMsg;

    public TrackerRelationQueryRes() {
        super(9066, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(final String[] data, int start, int len) {
        super.decodeArgs(data, start, len);
        Gson gson = new Gson();
        int i = 0;

        try {
            // On success the layout is status, time, then a JSON object. Otherwise it is status,
            // one skipped field, then the error message.
            this.status = data[start + i++];
            if (this.status.equals("0")) {
                this.time = data[start + i++];
                this.messageJson = data[start + i++];
                // The bare object is wrapped as {"para":{...}} so Gson can fill the para field of
                // a temporary instance.
                messageJson = "{\"para\":" + messageJson + "}";
                TrackerRelationQueryRes response = gson.fromJson(messageJson, TrackerRelationQueryRes.class);

                if (response != null) {
                    this.para = response.para;

                    // These maps are written only when productId is present and is neither empty
                    // nor the literal text null. The function lookup lower-cases the id, so "ABC"
                    // finds the key "abc", while productIdMap keeps the original case.
                    if (this.para != null && this.para.productId != null && !this.para.productId.equals("") && !this.para.productId.equals("null")) {
                        LoveSdk.getLoveSdk().productFunMap.put(this.para.imei, Utils.mFunMap.get(this.para.productId.toLowerCase()));
                        LoveSdk.getLoveSdk().productIdMap.put(this.para.imei, this.para.productId);
                    }

                    // The same presence rule applies to sVer, which is stored per imei.
                    if (this.para != null && this.para.sVer != null && !this.para.sVer.equals("") && !this.para.sVer.equals("null")) {
                        //设置版本号
                        LoveSdk.getLoveSdk().sVerMap.put(this.para.imei, this.para.sVer);
                    }

                    // relationPara is replaced by this reply's para even when para came back null.
                    LoveSdk.getLoveSdk().relationPara = this.para;
                }
            } else {
                i++;
                this.errorMsg = data[start + i++];
            }
        } catch (Exception e) {
            // An array shorter than the layout expects throws and is logged. Fields not yet read
            // keep their earlier values.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.trackerrelationquery", SocketManager.sContext, this.status, this.errorMsg);
        return super.respond(sm);
    }
}
