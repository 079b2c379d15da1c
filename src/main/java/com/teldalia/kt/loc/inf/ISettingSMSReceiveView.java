/*
 * Adds to IBaseView a list update of PhoneBillBean entries and an integer-coded button state.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.PhoneBillBean;

import java.util.List;

public interface ISettingSMSReceiveView extends IBaseView {

    /**
     * 更新界面
     * @param phoneBillBeen
     */
    void updateData(List<PhoneBillBean> phoneBillBeen);

    /**
     * 更新按钮状态
     * @param tag
     */
    void updateBtnStatus(int tag);
}
