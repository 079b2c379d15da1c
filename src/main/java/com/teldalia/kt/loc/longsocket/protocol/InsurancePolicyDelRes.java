/*
 * Decodes the reply to deleting an insurance policy, laid out as a status, one skipped field, then
 * a message only on failure; respond forwards both in a broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class InsurancePolicyDelRes extends Packet {
    private JSONResponseData para;
    private String msg;

    public static final String CMD = "R_D_INSURANCE_POLICY";
    public InsurancePolicyDelRes() {
        super(9034, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] data, int offset, int len) {
        super.decodeArgs(data, offset, len);
        // No try surrounds these reads, so a reply shorter than the expected fields throws
        // ArrayIndexOutOfBoundsException to the caller of decodeArgs.
        status = data[offset++];
        // skip the field after the status
        offset++;
        if(!status.equals("0")) {
            msg = data[offset++];
        }
    }

    @Override
    public Packet respond(SocketManager mng) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.insurancepolicydel", mng.sContext, status,
                msg);
        return super.respond(mng);
    }
}
