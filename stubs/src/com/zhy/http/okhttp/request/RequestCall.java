package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for zhy's okhttputils RequestCall (written from the app's calls): runs a built request on
 * okhttp3's threads. The callback parses the response there, then gets onResponse or onError on the
 * main thread; a non-2xx answer is an error.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final Callback callback) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        error(callback, call, new IOException("Canceled"));
                    } else if (!response.isSuccessful()) {
                        error(callback, call, new IOException("request failed, response's code is : " + response.code()));
                    } else {
                        final Object result = callback.parseNetworkResponse(response);
                        OkHttpUtils.getInstance().deliver(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                            }
                        });
                    }
                } catch (Exception e) {
                    error(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void error(final Callback callback, final Call call, final Exception e) {
        OkHttpUtils.getInstance().deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }
}
