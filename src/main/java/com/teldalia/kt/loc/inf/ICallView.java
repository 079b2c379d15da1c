/*
 * Callbacks to show a toast, report a disconnect or return to the login page.
 */
package com.teldalia.kt.loc.inf;

public interface ICallView {

    void notifyToast(String msg);

    void notifyDisconnect();

    /**
     * 返回登录页面
     */
    void notifyGo2LoginActivity();
}
