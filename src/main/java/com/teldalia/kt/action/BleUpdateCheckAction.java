package com.teldalia.kt.action;

import android.content.Context;

import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the app's HTTP server (trackerSoftware) whether newer Bluetooth firmware exists for a watch
 * model (productId) than the given version. The handler gets NoticeUpDateSuccess when there is one
 * (then getDesc/getLink describe it), otherwise NoticeSuccess.
 */
public class BleUpdateCheckAction extends KtAction {

    private final String type;
    private final String version;
    private final String apiKey;
    private String desc = "";
    private String link = "";

    public BleUpdateCheckAction(Context context, NetTask.IHttpHandler handler, String type, String version, String apiKey) {
        super(context, handler);
        this.type = type;
        this.version = version;
        this.apiKey = apiKey;
    }

    @Override
    protected String getPath() {
        return "trackerSoftware";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("productId", type);
        p.put("versionCode", version);
        p.put("apiKey", apiKey);
        return p;
    }

    @Override
    protected boolean parseData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null || data.optInt("isUpdate") != 1) {
            return false;
        }
        desc = data.optString("desc", "");
        link = data.optString("link", "");
        return true;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }
}
