/*
 * UmengData wraps one PASBean, which holds an imei and an nType behind getters and setters. PAS is
 * null until setPAS is called.
 */
package com.teldalia.kt.loc.data;

public class UmengData {

    private PASBean PAS;

    public PASBean getPAS() {
        return PAS;
    }

    public void setPAS(PASBean PAS) {
        this.PAS = PAS;
    }

    public static class PASBean {
        private String imei;
        private int nType;

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public int getNType() {
            return nType;
        }

        public void setNType(int nType) {
            this.nType = nType;
        }
    }
}
