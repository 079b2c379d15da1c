package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;

/** Reply of CHECK_INSURANCE_INFO. */
public class InsurancePolicyResponseData {
    public boolean canInsure;
    public InsuranceCompany insuranceCooperation;
    public InsurancePolicy insurancePolicy;
}
