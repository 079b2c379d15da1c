/*
 * Adds one callback to the IBaseView methods, reporting a successful binding.
 */
package com.teldalia.kt.loc.inf;

public interface IBBindInfoView extends IBaseView {

    /**
     * 绑定成功
     */
    void notifyBindSuccess();
}
