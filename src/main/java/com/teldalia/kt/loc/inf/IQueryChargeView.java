package com.teldalia.kt.loc.inf;

import android.content.Intent;

import java.util.List;

/**
 * Charge/data query screen. The *UI methods take enabled plus a text colour; updatePanel takes the
 * visibilities of the button panel and the code-input panel. notifyDelayResetStatus asks the
 * screen to re-read the query state once a cool-down ends.
 */
public interface IQueryChargeView {
    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack(Intent intent);

    void updateObjectName(String objectName);

    void dismissCustomProgressDialog();

    void updateQueryChargeRlVisible(int visibility);

    void updateQueryFlowRlVisible(int visibility);

    void updateBtnQChargeUI(boolean enabled, int textColor);

    void updateBtnQChargeText(String charge);

    void updateBtnQFlowUI(boolean enabled, int textColor);

    void updateBtnQFlowText(String flow);

    void updateQueryLogTv(StringBuffer logText);

    void updateBtnSendUI(boolean enabled, int textColor);

    void notifyShowPopup(List<String> keyArray);

    void updateTvChargeText(String log);

    void updateTvChargeColor(int color);

    void updateTvFlowText(String log);

    void updateTvFlowColor(int color);

    void updateTvTimeHintText(String text);

    void notifyDelayResetStatus();

    void updatePanel(int btnVisibility, int panelVisibility);
}
