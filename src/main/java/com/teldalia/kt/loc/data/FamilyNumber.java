package com.teldalia.kt.loc.data;

/** A legacy family-number slot of a watch: slot no and number ("" for an empty slot). */
public class FamilyNumber {
	public int no;
	public String mobile;

	public void setFamilyNumber(int no, String mobile) {
		this.no = no;
		this.mobile = mobile;
	}
}
