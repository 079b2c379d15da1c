/*
 * Decodes the reply to an insurance-policy check, laid out as a status, one skipped field, then
 * either a JSON body on status "0" or an error message. A successful body is parsed by Gson into
 * InsurancePolicyResponseData and copied into shared LoveSdk state: the canInsure flag, a new
 * InsuranceCompany built from the cooperation block, and a fresh InsurancePolicy filled field by
 * field. respond then broadcasts the status and msg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.data.response.InsurancePolicyResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class InsurancePolicyCheckRes extends Packet {
    /**
     * Public so holders of the packet can read the parsed reply; it stays null on an error status
     * or a failed parse.
     */
    public InsurancePolicyResponseData para;
    public String msg;

    public static final String CMD = "R_CHECK_INSURANCE_INFO";
    public InsurancePolicyCheckRes() {
        super(9035, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String[] data, int offset, int len) {
        super.decodeArgs(data, offset, len);
        status = data[offset++];
        // skip the field after the status
        offset++;
        if("0".equals(status)) {
            String json = data[offset++];
            Gson gson = new Gson();
            // If insuranceCooperation or insurancePolicy is missing from the JSON, the resulting
            // NullPointerException is logged and the copy stops part-way, leaving the earlier
            // assignments to i, j or h in place.
            try {
                para = gson.fromJson(json,InsurancePolicyResponseData.class);
                if("0".equals(status)){
                    LoveSdk.getLoveSdk().i = para.canInsure;
                    LoveSdk.getLoveSdk().j = new InsuranceCompany(
                            para.insuranceCooperation.insuranceCompanyCode,para.insuranceCooperation.insuranceCompanyName,
                            para.insuranceCooperation.adUrl,para.insuranceCooperation.termsUrl,para.insuranceCooperation.cautionsUrl);

                    // A new object replaces h before copying, so no values carry over from the
                    // previous h.
                    LoveSdk.getLoveSdk().h = new InsurancePolicy();
                    LoveSdk.getLoveSdk().h.setInsuranceCommpany(para.insurancePolicy.getInsuranceCommpany());
                    LoveSdk.getLoveSdk().h.setImei(para.insurancePolicy.getImei());
                    LoveSdk.getLoveSdk().h.setImsi(para.insurancePolicy.getImsi());
                    LoveSdk.getLoveSdk().h.setPhName(para.insurancePolicy.getPhName());
                    LoveSdk.getLoveSdk().h.setPhIdCardNo(para.insurancePolicy.getPhIdCardNo());
                    LoveSdk.getLoveSdk().h.setPhPhone(para.insurancePolicy.getPhPhone());
                    LoveSdk.getLoveSdk().h.setPhEmail(para.insurancePolicy.getPhEmail());
                    LoveSdk.getLoveSdk().h.setInsuredName(para.insurancePolicy.getInsuredName());
                    LoveSdk.getLoveSdk().h.setInsuredIdCardNo(para.insurancePolicy.getInsuredIdCardNo());
                    LoveSdk.getLoveSdk().h.setPhRelateship(para.insurancePolicy.getPhRelateship());
                    LoveSdk.getLoveSdk().h.setAddress(para.insurancePolicy.getAddress());
                    LoveSdk.getLoveSdk().h.setSignature(para.insurancePolicy.getSignature());
                    LoveSdk.getLoveSdk().h.setId(para.insurancePolicy.getId());
                    LoveSdk.getLoveSdk().h.setCancelingSignature(para.insurancePolicy.getCancelingSignature());
                    LoveSdk.getLoveSdk().h.setCreatedTime(para.insurancePolicy.getCreatedTime());
                }
            } catch (Exception e) {
                Log.e(CMD, "decodeArgs");
            }
        }else {
            // msg is set only on error, so a success broadcast sends whatever msg already held,
            // null on a fresh packet.
            msg = data[offset++];
        }

    }

    @Override
    public Packet respond(SocketManager mng) {
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.insurancepolicycheck", mng.sContext, status,
                msg);
        return super.respond(mng);
    }
}
