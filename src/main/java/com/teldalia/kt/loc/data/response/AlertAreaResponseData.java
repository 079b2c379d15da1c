package com.teldalia.kt.loc.data.response;

/** The "para" of an alert-area reply. */
public class AlertAreaResponseData extends JSONResponseData {
}
