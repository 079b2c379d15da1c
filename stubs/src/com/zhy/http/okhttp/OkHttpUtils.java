package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for zhy's okhttputils entry point (written from the app's calls): request builders that
 * hand on to one okhttp3 client, callbacks delivered on the main thread, and cancelling by tag.
 * <p>
 * Host mapping (a setting, not part of the library): a request to a mapped host goes to the
 * "host:port" given for it instead, with path and query unchanged. Mappings come from
 * {@link #mapHost} or from the system property {@value #HOSTS_PROPERTY}, e.g.
 * {@code -Dokhttputils.hosts=api.ximalaya.com=localhost:8089}, several separated by commas.
 */
public class OkHttpUtils {
    public static final String HOSTS_PROPERTY = "okhttputils.hosts";
    private static final Map<String, String> HOSTS = new ConcurrentHashMap<String, String>();
    private static OkHttpUtils instance;
    private final OkHttpClient client;
    private Handler delivery;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String target = targetOf(request.url().host());
                if (target == null) {
                    return chain.proceed(request);
                }
                int colon = target.lastIndexOf(':');
                HttpUrl.Builder url = request.url().newBuilder().host(colon < 0 ? target : target.substring(0, colon));
                if (colon >= 0) {
                    url.port(Integer.parseInt(target.substring(colon + 1)));
                }
                return chain.proceed(request.newBuilder().url(url.build()).build());
            }
        }).build();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Sends requests for host to hostAndPort ("name:port"); null removes the mapping. */
    public static void mapHost(String host, String hostAndPort) {
        if (hostAndPort == null) {
            HOSTS.remove(host);
        } else {
            HOSTS.put(host, hostAndPort);
        }
    }

    static String targetOf(String host) {
        String target = HOSTS.get(host);
        String property = System.getProperty(HOSTS_PROPERTY);
        if (target == null && property != null) {
            for (String entry : property.split(",")) {
                String[] kv = entry.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(host)) {
                    target = kv[1];
                }
            }
        }
        return target;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Runs r on the main thread. */
    public synchronized void deliver(Runnable r) {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        delivery.post(r);
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
