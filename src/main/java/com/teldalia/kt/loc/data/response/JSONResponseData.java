package com.teldalia.kt.loc.data.response;

/** The "para" of a JSON reply: status ("0" = success) and message. */
public class JSONResponseData {
    public String status;
    public String msg;
}
