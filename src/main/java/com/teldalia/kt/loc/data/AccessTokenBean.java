package com.teldalia.kt.loc.data;

/** Reply of the story server's /oauth2/secure_access_token. */
public class AccessTokenBean {
	private String access_token;

	public String getAccess_token() {
		return access_token;
	}
}
