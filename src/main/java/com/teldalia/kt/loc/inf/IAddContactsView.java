package com.teldalia.kt.loc.inf;

/**
 * Add-contacts screen contract. Every method here returns nothing. notifyFinish and
 * notifyFinishByResult both close the page; use the second when the opener is waiting for a
 * result.
 */
public interface IAddContactsView {

    /**
     * 刷新整个界面
     */
    void adapterNotify();

    /**
     * 消失dialog
     */
    void notifyDismiss();

    /**
     * notifyToast
     */
    void notifyToast(int type, String msg);

    /**
     * 更新添加按钮的状态
     *
     * @param flag
     */
    void updateTitle(boolean flag);

    /**
     * edittext设置可编辑状态
     *
     * @param flag
     */
    void notifyEdittextEditable(boolean flag);

    /**
     * 更新ContactsNameAndNum
     *
     * @param name
     * @param phone
     */
    void updateContactsNameAndNum(final String name, final String phone);

    /**
     * notifyIntent
     *
     * @param type
     * @param conName
     * @param conNum
     */
    void notifyIntent(int type, final String conName, final String conNum);

    /**
     * notifyShowDialog
     */
    void notifyShowDialog(String conIcon);

    /**
     * notifyFinish
     */
    void notifyFinish();
    /**
     * 带结果结束页面
     */
    void notifyFinishByResult();
}
