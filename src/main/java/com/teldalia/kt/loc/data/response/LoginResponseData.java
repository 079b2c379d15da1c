package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.QuietTime;

import java.util.List;

/** One watch of the login reply: model, versions, family numbers and mute periods. */
public class LoginResponseData {
    public String imei;
    public String productId;
    public String sVer;
    public String fVer;
    public FnStatus fnStatus;
    public MrStatus mrStatus;

    public static class FnStatus {
        public List<FamilyNumber> fns;
    }

    public static class MrStatus {
        public List<QuietTime> mrs;
    }
}
