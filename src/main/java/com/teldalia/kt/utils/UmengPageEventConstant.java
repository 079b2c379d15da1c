/*
 * Maps readable screen names to the short ids reported as Umeng page events. Unlike the click
 * constants, field names and values differ here, so code refers to the names while the recorded
 * ids stay fixed.
 */
package com.teldalia.kt.utils;

/**
 * 友盟统计页面事件
 */

public class UmengPageEventConstant {

    public static final String HOME_SCHOOL_WARN = "JXTX";//家校提醒
    public static final String MONITOR = "JTYM";//监听页面
    /**
     * VOICE_CHAT and LOG_IN both hold "DL", so visits to the two screens are counted under a
     * single id.
     */
    public static final String VOICE_CHAT = "DL";//对方通话界面
    public static final String NOTICE = "TXJL";//通讯记录
    public static final String MAIN = "HOME";//主界面
    public static final String COMMUNICAT_SETTING = "TXSZ";//通讯设置
    public static final String FACE_TO_FACE = "SPLT";//视频聊天
    public static final String STORY = "TGS";
    public static final String CHILD_MESSAGE = "SBCK";//设备查看
    public static final String LOCATION = "DWYM";//定位页面
    public static final String POSITION_SETTING = "DWSZ";//定位设置
    public static final String CONTACTS="LXR";//联系人界面
    public static final String PEDOMETER = "JBYM";//计步页面
    public static final String LOG_IN = "DL";//登录
    public static final String TIME_MANAGEMENT = "FCM";//时间管理
    public static final String SCAN_CODE_ADD = "SMBD";//扫码添加
    public static final String PHOTO_VIDEO = "PZLY";
    public static final String PRODUCT_INTRODUCE = "FAQ";//产品介绍
    public static final String MINE = "WD";//我的页面
    public static final String MORE_FUNCTIONS = "MORE";//更多功能
}
