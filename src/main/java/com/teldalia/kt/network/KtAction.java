package com.teldalia.kt.network;

import android.content.Context;

import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to the app's HTTP server (Utils.getTmsUrlStr() + getPath(), a form POST of
 * getParams()). The server answers JSON {"error":"0"|code, "error_desc":text, "data":...}; the code
 * and text end up in getKtMessage(), the data goes to parseData. sendMessage runs it in a NetTask
 * that tells the handler.
 */
public abstract class KtAction {

    static final int RESULT_OK = 0;
    static final int RESULT_UPDATE = 1;
    static final int RESULT_ERROR = 2;
    static final int RESULT_HTTP_ERROR = 3;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    protected final Context context;
    protected final NetTask.IHttpHandler handler;
    private final KtMessage ktMessage = new KtMessage();

    public KtAction(Context context, NetTask.IHttpHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public KtMessage getKtMessage() {
        return ktMessage;
    }

    /** Path under the HTTP base. */
    protected abstract String getPath();

    protected abstract Map<String, String> getParams();

    /** Reads the answer's data; true when it reports an update (NoticeUpDateSuccess). */
    protected boolean parseData(JSONObject json) {
        return false;
    }

    /**
     * Starts the request. With showWait a waiting dialog showing waitMsg covers the screen (when
     * the context is one of the app's BaseActivity screens); cancelling it cancels the request.
     */
    public NetTask sendMessage(boolean showWait, String waitMsg) {
        NetTask task = new NetTask(this, handler);
        if (showWait && context instanceof BaseActivity) {
            ((BaseActivity) context).showWait(waitMsg, task);
        }
        task.execute();
        return task;
    }

    /** Runs the request on the calling thread; one of the RESULT_ codes. */
    int request() {
        try {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : getParams().entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            Request req = new Request.Builder().url(Utils.getTmsUrlStr() + getPath()).post(form.build()).build();
            try (Response response = client.newCall(req).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    ktMessage.resCode = response.code();
                    return RESULT_HTTP_ERROR;
                }
                JSONObject json = new JSONObject(response.body().string());
                ktMessage.resCode = json.optInt("error", -1);
                ktMessage.resDesc = json.optString("error_desc", "");
                if (ktMessage.resCode != 0) {
                    return RESULT_ERROR;
                }
                return parseData(json) ? RESULT_UPDATE : RESULT_OK;
            }
        } catch (java.io.IOException e) {
            ktMessage.resCode = -1;
            return RESULT_HTTP_ERROR;
        } catch (org.json.JSONException | RuntimeException e) {
            ktMessage.resCode = -1;
            return RESULT_ERROR;
        }
    }

    /** The server's answer code and text. */
    public static class KtMessage {
        int resCode;
        String resDesc = "";

        public int getResCode() {
            return resCode;
        }

        public String getResDesc() {
            return resDesc;
        }
    }
}
