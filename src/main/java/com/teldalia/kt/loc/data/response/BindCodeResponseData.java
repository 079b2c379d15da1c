package com.teldalia.kt.loc.data.response;

/** Reply of the bind-code request: the code and when it was made. */
public class BindCodeResponseData {
    public String code;
    public String createdTime;
}
