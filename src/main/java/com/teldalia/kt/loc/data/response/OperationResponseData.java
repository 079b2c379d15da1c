/*
 * Holds the fields of one operation record decoded from a JSON response, extending
 * JSONResponseData. The top-level fields take their JSON keys from their own names. The nested
 * "wearer" object is decoded into WearerBean, whose fields with an X suffix are mapped back to the
 * plain JSON keys through Gson's @SerializedName. In WearerBean, memberId and wearerId are read as
 * long, while the outer memberId is an int.
 */
package com.teldalia.kt.loc.data.response;

import com.google.gson.annotations.SerializedName;

public class OperationResponseData extends JSONResponseData {

    public String imei;
    public String type;
    public String occurrenceTime;
    public String wearerId;
    public String name;
    public String title;
    public String content;
    public String functionName;
    public String operationTime;
    public String operation;
    public int memberId;
    public int nType;

    @SerializedName("wearer")
    public WearerBean wearerX;

    public static class WearerBean {
        public String avatarFn;
        public String avatarPath;
        public String avatarType;
        public String dob;
        public int gender;
        public int height;
        public String imageServer;
        @SerializedName("imei")
        public String imeiX;
        public int isAdmin;
        public int markPicId;
        @SerializedName("memberId")
        public long memberIdX;
        public String mobile;
        @SerializedName("name")
        public String nameX;
        public String productId;
        public int relationship;
        public String relationshipName;
        public int relationshipPic;
        public int source;
        public String trackerFamilyMobile;
        public String userMobile;
        @SerializedName("wearerId")
        public long wearerIdX;
        public int weight;
    }
}
