package com.teldalia.kt.loc.inf;

/**
 * notifyIntent's type codes 1 to 3 are listed on that method; other values have no documented
 * meaning.
 */
public interface IBindRelationView extends IBaseView {

    /**
     * 刷新适配器
     */
    void adapterNotify();

    /**
     * 显示等待框
     *
     * @param msg
     */
    void notifyShowWaitDialog(String msg);

    /**
     * 回到上个页面
     */
    void notifyToBack();

    /**
     * @param type      当前页面的接口类型， 1.添加亲友/绑定关系  2.添加监护人  3.编辑监护人
     * @param fname     传入参数
     * @param fmobile   传入参数
     * @param frelation 传入参数
     */
    void notifyIntent(int type, String fname, String fmobile, String frelation);
}
