package com.teldalia.kt.loc.data;

/**
 * An insurance policy of a watch (policy holder "ph", insured person, signatures). id 0 means none.
 */
public class InsurancePolicy {
	private String insuranceCommpany;
	private String imei;
	private String imsi;
	private String phName;
	private String phIdCardNo;
	private String phPhone;
	private String phEmail;
	private String insuredName;
	private String insuredIdCardNo;
	private String phRelateship;
	private String address;
	private String signature;
	private int id;
	private String cancelingSignature;
	private String createdTime;

	public String getInsuranceCommpany() {
		return insuranceCommpany;
	}

	public void setInsuranceCommpany(String insuranceCommpany) {
		this.insuranceCommpany = insuranceCommpany;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getPhName() {
		return phName;
	}

	public void setPhName(String phName) {
		this.phName = phName;
	}

	public String getPhIdCardNo() {
		return phIdCardNo;
	}

	public void setPhIdCardNo(String phIdCardNo) {
		this.phIdCardNo = phIdCardNo;
	}

	public String getPhPhone() {
		return phPhone;
	}

	public void setPhPhone(String phPhone) {
		this.phPhone = phPhone;
	}

	public String getPhEmail() {
		return phEmail;
	}

	public void setPhEmail(String phEmail) {
		this.phEmail = phEmail;
	}

	public String getInsuredName() {
		return insuredName;
	}

	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}

	public String getInsuredIdCardNo() {
		return insuredIdCardNo;
	}

	public void setInsuredIdCardNo(String insuredIdCardNo) {
		this.insuredIdCardNo = insuredIdCardNo;
	}

	public String getPhRelateship() {
		return phRelateship;
	}

	public void setPhRelateship(String phRelateship) {
		this.phRelateship = phRelateship;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCancelingSignature() {
		return cancelingSignature;
	}

	public void setCancelingSignature(String cancelingSignature) {
		this.cancelingSignature = cancelingSignature;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
}
