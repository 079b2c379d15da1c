/*
 * Adds to IBaseView a view refresh from TrackerAppStatus and a mode-choice display.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.TrackerAppStatus;

public interface ISettingTrackerAppView extends IBaseView {
    /**
     * 处理界面显示内容
     * @param body
     */
    public void notifyUpdateView(TrackerAppStatus body);

    void showModeChoiceView();
}
