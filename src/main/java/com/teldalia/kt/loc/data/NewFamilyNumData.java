/*
 * NewFamilyNumData is a family-number record. It is built through overloaded constructors, each
 * filling a different subset of fields and leaving the rest at Java defaults. It can travel
 * between Android components as a Parcelable. It also serializes itself into three JSON request
 * bodies, for add, update and delete, each wrapped with the device imei. The long fnId, not the
 * String id, is the value sent as "id" in the update and delete bodies.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFamilyNumData implements Parcelable {

    /**
     * fnId is the number sent as "id" by getUpdateJson and getDelJson. It is 0 unless it is
     * assigned directly or read back from a parcel.
     */
    public long fnId;//	亲情号ID
    /**
     * This String id is carried through the parcel but is put into none of the JSON bodies.
     */
    public String id;
    public int no;
    /**
     * 亲情号码
     */
    public String mobile;
    /**
     * 家庭成员在app
     * 内显示的名称
     */
    public String name;
    public String avatar;
    public boolean enabled;
    public int source;

    public String wearerId;
    public String pinyin;
    public String memberId;
    public String familyMobile;//	家庭成员号码
    public int picId;

    public int type;
    public int isAdmin;
    public String friendImei;

    /**
     * Each constructor sets only its own parameters; other fields stay null, 0 or false. With this
     * one, avatar and familyMobile stay null, so getAddJson leaves those keys out, because
     * org.json's put with a null value removes the key.
     */
    public NewFamilyNumData(int no, String mobile, int picId, String name) {
        this.no = no;
        this.mobile = mobile;
        this.picId = picId;
        this.name = name;
    }

    public NewFamilyNumData(int no, String mobile, String name, String avatar, int source) {
        this.no = no;
        this.mobile = mobile;
        this.name = name;
        this.avatar = avatar;
        this.source = source;
    }

    public NewFamilyNumData(int no, String mobile, String name, String avatar, int source, String id, String friendImei) {
        this.no = no;
        this.id = id;
        this.mobile = mobile;
        this.name = name;
        this.avatar = avatar;
        this.source = source;
        this.friendImei = friendImei;
    }

    public NewFamilyNumData(int no, String mobile, String familyMobile, String name, String avatar, int source, int type) {
        this.no = no;
        this.mobile = mobile;
        this.familyMobile = familyMobile;
        this.name = name;
        this.avatar = avatar;
        this.source = source;
        this.type = type;
    }

    public NewFamilyNumData(int no, String mobile, String familyMobile, String name, String avatar, int source) {
        this.no = no;
        this.mobile = mobile;
        this.familyMobile = familyMobile;
        this.name = name;
        this.avatar = avatar;
        this.source = source;
    }

    public NewFamilyNumData(int no, String mobile, String name, String avatar, int source, int picId) {
        this.no = no;
        this.mobile = mobile;
        this.name = name;
        this.avatar = avatar;
        this.source = source;
        this.picId = picId;
    }

    /**
     * Unlike the matching constructor, this overwrites only no, mobile, picId and name. Fields set
     * earlier, such as avatar or fnId, keep their old values.
     */
    public void setNewFamilyNumData(int no, String mobile, int picId, String name) {
        this.no = no;
        this.mobile = mobile;
        this.picId = picId;
        this.name = name;
    }


    /**
     * Like the overload above, this overwrites only its five parameters and leaves the others
     * unchanged.
     */
    public void setNewFamilyNumData(int no, String mobile, String name, String avatar, int source) {
        this.no = no;
        this.mobile = mobile;
        this.name = name;
        this.avatar = avatar;
        this.source = source;
    }


    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. enabled,
        // wearerId, pinyin, memberId, type and isAdmin are not written, so an unparcelled copy has
        // their defaults.
        dest.writeInt(this.no);
        dest.writeString(this.mobile);
        dest.writeString(this.familyMobile);
        dest.writeInt(this.picId);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeInt(this.source);
        dest.writeString(this.id);
        dest.writeString(this.friendImei);
        dest.writeLong(this.fnId);
    }

    /**
     * The reads must follow writeToParcel's order field by field: a swapped pair, such as mobile
     * and familyMobile, would swap their values silently. This constructor is reached through
     * CREATOR.
     */
    protected NewFamilyNumData(Parcel in) {
        this.no = in.readInt();
        this.mobile = in.readString();
        this.familyMobile = in.readString();
        this.picId = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.source = in.readInt();
        this.id = in.readString();
        this.friendImei = in.readString();
        this.fnId = in.readLong();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, so it
     * must keep that name.
     */
    public static final Parcelable.Creator<NewFamilyNumData> CREATOR = new Parcelable.Creator<NewFamilyNumData>() {
        @Override
        public NewFamilyNumData createFromParcel(Parcel source) {
            return new NewFamilyNumData(source);
        }

        @Override
        public NewFamilyNumData[] newArray(int size) {
            return new NewFamilyNumData[size];
        }
    };

    /**
     * Builds {"imei":imei,"cttsi":[{no, mobile, familyMobile, name, avatar, source, picId}]} with
     * exactly one element and no id. Null string fields are left out of the element. On
     * JSONException it returns "" instead of throwing, so callers must treat an empty result as
     * failure.
     */
    public String getAddJson(String imei) {
        JSONObject jo = new JSONObject();
        JSONArray ja;
        JSONObject jj;
        String jsonStr = "";
        try {
            jo.put("imei", imei);
            ja = new JSONArray();
            jj = new JSONObject();
            jj.put("no", no);
            jj.put("mobile", mobile);
            jj.put("familyMobile", familyMobile);
            jj.put("name", name);
            jj.put("avatar", avatar);
            jj.put("source", source);
            jj.put("picId", picId);
            ja.put(jj);

            jo.put("cttsi", ja);
            jsonStr = jo.toString();
        } catch (JSONException e) {
            return "";
        }
        return jsonStr;
    }

    /**
     * The body has the same fields as the add body, plus "id" taken from fnId, under the array key
     * "cttsu". If fnId was never set, it sends "id":0. An error returns "".
     */
    public String getUpdateJson(String imei) {
        JSONObject jo = new JSONObject();
        JSONArray ja;
        JSONObject jj;
        String jsonStr = "";
        try {
            jo.put("imei", imei);
            ja = new JSONArray();
            jj = new JSONObject();
            jj.put("id", fnId);
            jj.put("no", no);
            jj.put("mobile", mobile);
            jj.put("familyMobile", familyMobile);
            jj.put("name", name);
            jj.put("avatar", avatar);
            jj.put("source", source);
            jj.put("picId", picId);

            ja.put(jj);
            jo.put("cttsu", ja);
            jsonStr = jo.toString();
        } catch (JSONException e) {
            return "";
        }
        return jsonStr;
    }

    /**
     * The body holds only the imei and a one-element "cttsd" array containing {"id":fnId}. An
     * error returns "".
     */
    public String getDelJson(String imei) {
        JSONObject jo = new JSONObject();
        JSONArray ja;
        JSONObject jj;
        String jsonStr = "";
        try {
            jo.put("imei", imei);
            ja = new JSONArray();
            jj = new JSONObject();
            jj.put("id", fnId);
            ja.put(jj);
            jo.put("cttsd", ja);
            jsonStr = jo.toString();
        } catch (JSONException e) {
            return "";
        }
        return jsonStr;
    }
}
