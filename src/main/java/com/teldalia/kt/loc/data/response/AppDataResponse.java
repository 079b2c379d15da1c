package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.APPData;

import java.util.List;

/** Reply of the HTTP appList request: error "0" on success, and the apps. */
public class AppDataResponse {
    public String error;
    public List<APPData> data;
}
