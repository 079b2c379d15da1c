package com.teldalia.kt.action;

import android.content.Context;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Changes the account's password through the app's HTTP server (editPassword). Its success is what
 * ChangePassWordPresenter.onEditPasswordResult acts on (the account is then logged out).
 */
public class EditPassWordAction extends KtAction {

    private final String newPassword;
    private final String oldPassword;

    public EditPassWordAction(Context context, NetTask.IHttpHandler handler, String newPassword, String oldPassword) {
        super(context, handler);
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }

    @Override
    protected String getPath() {
        return "editPassword";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("userId", LoveSdk.getLoveSdk().getUserId());
        p.put("newPassword", newPassword);
        p.put("oldPassword", oldPassword);
        return p;
    }
}
