package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/** Stand-in for zhy's okhttputils StringCallback (written from the app's calls): the body as a String, to onResponse(Object) or onResponse(String). */
public abstract class StringCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }

    @Override
    public void onResponse(Object response) {
        onResponse((String) response);
    }

    public void onResponse(String response) {
    }
}
