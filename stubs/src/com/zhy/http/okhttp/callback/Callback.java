package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for zhy's okhttputils Callback (written from the app's calls). Not generic: the app's
 * callbacks override onResponse(Object) and onError(Call, Exception) without a request id.
 * parseNetworkResponse runs on a worker thread; the other methods on the main thread.
 */
public abstract class Callback {
    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);

    /** Download progress, 0..1 of total bytes (total is -1 when unknown). */
    public void inProgress(float progress, long total) {
    }
}
