package com.teldalia.kt.loc.inf;

/**
 * Relation-binding screen callbacks. notifyGo2BBindInfoActivity takes its arguments as mobile,
 * type, name, in that order.
 */
public interface IDefaltRelationView extends IBaseView {
    /**
     * @param name
     */
    void updateNameEtUI(String name);

    /**
     * 更新试图
     *
     * @param flag
     */
    void notifyViewChange(boolean flag);

    /**
     * 更新title 关系名 未绑定
     *
     * @param str
     */
    void updateTitle(String str);

    /**
     * @param type
     * @param mobile
     * @param name
     */
    void notifyGo2BBindInfoActivity(String mobile, int type, String name);

    /**
     * 刷新适配器
     */
    void notifyDataSetChanged();

    /**
     * 发送申请成功
     */
    void notifySendApplySuccess();
}
