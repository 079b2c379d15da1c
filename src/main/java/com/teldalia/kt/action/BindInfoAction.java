package com.teldalia.kt.action;

import android.content.Context;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports a bound watch (its imei, model, name and number, with the account) to the app's HTTP
 * server once: on success the "key_uploadinfo" + imei setting becomes 1, which BaseActivity checks
 * before sending it again.
 */
public class BindInfoAction extends KtAction {

    private final Wearer wearer;

    public BindInfoAction(Context context, Wearer wearer, NetTask.IHttpHandler handler) {
        super(context, handler);
        this.wearer = wearer;
    }

    @Override
    protected String getPath() {
        return "bindInfo";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("userId", LoveSdk.getLoveSdk().getUserId());
        p.put("imei", wearer.imei);
        p.put("productId", wearer.productId);
        p.put("name", wearer.name);
        p.put("mobile", wearer.mobile);
        return p;
    }

    @Override
    protected boolean parseData(JSONObject json) {
        Utils.setSharedPreferencesAll(Utils.mContext != null ? Utils.mContext : context, 1, "key_uploadinfo" + wearer.imei, 0);
        return false;
    }
}
