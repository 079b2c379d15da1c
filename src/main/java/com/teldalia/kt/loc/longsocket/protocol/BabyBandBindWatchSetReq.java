/*
 * Builds the device-binding request sent under "C_DEVICE". The three-argument constructor carries
 * only the admin flag, imei and relationship name, and the long one adds the child's profile.
 * encodeArgs always writes those three base fields as JSON, adds the profile fields only when
 * admin is true, and prefixes an id from Utils.getDelayTimeId.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyBandBindWatchSetReq extends Packet {

    public static final String CMD = "C_DEVICE";
    private boolean admin;
    //设备编号
    private String imei;
    //亲属关系称谓
    private String relationshipName;

    private String name;

    private String dob;

    private int weight;

    private int height;

    private int relationship;

    private String mobile;

    private int gender;

    private int relationshipPic;

    /**
     * Leaves every field at its default (false, null, 0). Android's JSONObject.put drops a key
     * whose value is null, so null strings are left out of the JSON.
     */
    public BabyBandBindWatchSetReq() {
        super(CMD);
    }

    public BabyBandBindWatchSetReq(boolean admin, String imei,String relationshipName) {
        super(CMD);
        this.admin = admin;
        this.imei = imei;
        this.relationshipName = relationshipName;
    }


    /**
     * The profile fields set here are encoded only if admin is true.
     */
    public BabyBandBindWatchSetReq(boolean admin, String imei, String name, String mobile, int gender,
                                   String dob, int height, int weight, int relationship, String relationshipName, int relationshipPic) {
        super(CMD);
        this.admin = admin;
        this.imei = imei;
        this.relationshipName = relationshipName;

        this.name = name;
        this.dob = dob;
        this.weight = weight;
        this.height = height;
        this.relationship = relationship;
        this.mobile = mobile;
        this.gender = gender;
        this.relationshipPic = relationshipPic;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {

        JSONObject object = new JSONObject();
        try {
            // A non-admin request sends only admin, imei and relationshipName, even when the long
            // constructor also set profile values.
            if (admin) {
                object.put("admin", admin);
                object.put("imei", imei);
                object.put("relationshipName", relationshipName);

                object.put("name", name);
                object.put("dob", dob);
                object.put("weight", weight);
                object.put("height", height);
                object.put("relationship", relationship);
                object.put("mobile", mobile);
                object.put("gender", gender);
                object.put("relationshipPic", relationshipPic);

            } else {
                object.put("admin", admin);
                object.put("imei", imei);
                object.put("relationshipName", relationshipName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Produces "&<id>&<json>", for example
        // "&<id>&{"admin":false,"imei":"<imei>","relationshipName":"<name>"}".
        return String.format("&%s&%s", Utils.getDelayTimeId(), object.toString());
    }

}
