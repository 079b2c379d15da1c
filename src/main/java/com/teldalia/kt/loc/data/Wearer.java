package com.teldalia.kt.loc.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A watch wearer (the child) together with the current user's relation to it. Gson fills it from
 * the wearer lists of Q_WEARER, so the field names are the JSON keys.
 */
public class Wearer {
	public String id;
	public String wearerId;
	public String imei;
	public String name;
	public int gender;
	public float height;
	public float weight;
	/** birth date, yyyyMMdd */
	public String dob;
	/** the watch's own number */
	public String mobile;
	/** the current user's number on this watch */
	public String userMobile;
	public String prevUserMobile;
	public String familyMobile;
	public String prevFamilyMobile;
	public String trackerFamilyMobile;
	@SerializedName(value = "markPicID", alternate = {"markPicId"})
	public int markPicID;
	public int relationship;
	public int relationshipPic;
	public String relationshipName;
	public int isAdmin;
	public long memberId;
	public String productId;
	public String avatarFn;
	public String imageServer;
	public List<Area> areas;

	/** An alert area of the wearer; only its id is read. */
	public static class Area {
		public String id;
	}

	public Wearer() {
	}

	public Wearer(String id, String name, int gender, float height, float weight, String dob, String mobile,
			String userMobile, String imei, int markPicID, int relationship, int relationshipPic, String relationshipName) {
		setWearer(id, name, gender, height, weight, dob, mobile, userMobile, imei, markPicID, relationship, relationshipPic,
				relationshipName);
	}

	public void setWearer(String id, String name, int gender, float height, float weight, String dob, String mobile,
			String userMobile, String imei, int markPicID, int relationship, int relationshipPic, String relationshipName) {
		this.id = id;
		this.wearerId = id;
		this.name = name;
		this.gender = gender;
		this.height = height;
		this.weight = weight;
		this.dob = dob;
		this.mobile = mobile;
		this.userMobile = userMobile;
		this.imei = imei;
		this.markPicID = markPicID;
		this.relationship = relationship;
		this.relationshipPic = relationshipPic;
		this.relationshipName = relationshipName;
	}

	/**
	 * The 16-argument form also carries the previous user number and the previous and new family
	 * numbers, which the update packet sends side by side.
	 */
	public void setWearer(String id, String name, int gender, float height, float weight, String dob, String mobile,
			String userMobile, String prevUserMobile, String imei, int markPicID, int relationship, int relationshipPic,
			String relationshipName, String prevFamilyMobile, String familyMobile) {
		setWearer(id, name, gender, height, weight, dob, mobile, userMobile, imei, markPicID, relationship, relationshipPic,
				relationshipName);
		this.prevUserMobile = prevUserMobile;
		this.prevFamilyMobile = prevFamilyMobile;
		this.familyMobile = familyMobile;
	}

	/** The server id; replies fill either "id" or "wearerId". */
	public String getWearerId() {
		return id != null && id.length() > 0 ? id : wearerId;
	}

	public String getWearerName() {
		return name;
	}
}
