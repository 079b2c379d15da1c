package com.teldalia.kt.loc.data;

/** The insurer a watch can be insured with ("insuranceCooperation" of CHECK_INSURANCE_INFO). */
public class InsuranceCompany {
	public String insuranceCompanyCode;
	public String insuranceCompanyName;
	public String adUrl;
	public String termsUrl;
	public String cautionsUrl;

	public InsuranceCompany(String insuranceCompanyCode, String insuranceCompanyName, String adUrl, String termsUrl,
			String cautionsUrl) {
		this.insuranceCompanyCode = insuranceCompanyCode;
		this.insuranceCompanyName = insuranceCompanyName;
		this.adUrl = adUrl;
		this.termsUrl = termsUrl;
		this.cautionsUrl = cautionsUrl;
	}
}
