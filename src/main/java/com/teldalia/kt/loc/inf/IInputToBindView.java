package com.teldalia.kt.loc.inf;

/**
 * Both navigation methods take isNav plus the entered number. notifyToInfo carries only a request
 * code.
 */
public interface IInputToBindView extends IBaseView {
    /**
     * 跳转到监护人绑定
     *
     * @param isNav
     * @param number
     */
    void notifyGo2DefaltBindActivity(boolean isNav, String number);

    /**
     * 跳转到设备绑定
     *
     * @param isNav
     * @param number
     */
    void notifyGo2BBDeviceInfoActivity(boolean isNav, String number);

    /**
     * 立即跳转
     *
     * @param requestCode
     */
    void notifyToInfo(int requestCode);
}
