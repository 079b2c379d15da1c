package com.teldalia.kt.loc.inf;

/**
 * Per-app limits screen. updateAppUseTime takes the slider step, the two change*Btn take 0/1.
 */
public interface IAppUseSettingsView {
    void updateAppUseTime(int step);

    void changeStartWarnBtn(int startWarn);

    void changeAppTimeLockBtn(int enabledTimeLock);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyFinish();
}
