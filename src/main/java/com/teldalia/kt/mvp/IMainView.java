/*
 * Operations of the host screen: toasts, notifications, loading state, dialogs, images and a
 * message refresh; HomePresenter calls only refreshMessages.
 */
package com.teldalia.kt.mvp;

import java.io.File;

public interface IMainView {
    public void showToast(String msg);

    public void showNotification(String movetoUi, String title, String ticker, String tempMsg);

    public void setLoadingVisible(boolean visible);

    public void showWearerDialog(String title, String msg);

    public void showTitleMessage(String title, String msg);
    public void hideLoading();
    public void showImageFile(File file);

    public void refreshMessages();

    public void onDataLoaded();

}
