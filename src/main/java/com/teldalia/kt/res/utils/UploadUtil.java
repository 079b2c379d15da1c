package com.teldalia.kt.res.utils;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads an avatar image to the picture server (Utils.URL_PIC_UPLOAD) as a multipart "file"
 * field. The server answers JSON {"error":"0","fileName":NAME,...}. The result goes to the
 * caller's Handler: what 0 with obj = the stored file name, or what 1 on any failure.
 */
public class UploadUtil {

    public static final int UPLOAD_SUCCESS = 0;
    public static final int UPLOAD_FAILED = 1;

    private static final OkHttpClient client = new OkHttpClient();

    public static void uploadPic(final String path, final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = upload(path, url);
                Message msg = handler.obtainMessage(name == null ? UPLOAD_FAILED : UPLOAD_SUCCESS, name);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /** The stored file name, or null. */
    static String upload(String path, String url) {
        try {
            File file = new File(path);
            if (url == null || !file.isFile()) {
                return null;
            }
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();
            Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                JSONObject json = new JSONObject(response.body().string());
                String name = json.optString("fileName", "");
                return "0".equals(json.optString("error")) && name.length() > 0 ? name : null;
            } finally {
                response.close();
            }
        } catch (IOException | org.json.JSONException | RuntimeException e) {
            return null;
        }
    }
}
