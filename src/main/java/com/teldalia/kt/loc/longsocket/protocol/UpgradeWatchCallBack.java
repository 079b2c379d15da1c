package com.teldalia.kt.loc.longsocket.protocol;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Callback of OkHUtils.getUpgradeWatchInfo (POST <tms>/trackerSoftware): hands the body of the
 * answer, the JSON describing the watch software, to onResponse as a String. The caller decides
 * what to show in onResponse and onError.
 */
public abstract class UpgradeWatchCallBack extends Callback {
	@Override
	public Object parseNetworkResponse(Response response) throws Exception {
		return response.body().string();
	}
}
