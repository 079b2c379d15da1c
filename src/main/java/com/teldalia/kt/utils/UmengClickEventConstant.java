/*
 * Collects the event ids that button taps are reported under for Umeng statistics. Every field is
 * a public static final String whose value is spelled exactly like the field name, and the class
 * has no methods or state.
 */
package com.teldalia.kt.utils;

/**
 * 友盟统计按钮点击事件
 */

public class UmengClickEventConstant {

    /**
     * The value is the id the statistics service records. Editing a string changes where taps are
     * counted and splits the old totals from the new ones, so keep each value equal to its field
     * name, as the rest of the class does.
     */
    public static final String SMS = "SMS";//发短信
    public static final String DH = "DH";//打电话
    public static final String KF = "KF";
    public static final String DW = "DW";//定位
    public static final String JQDW = "JQDW";
    public static final String LSWZ = "LSWZ";//历史位置
    public static final String DZZL = "DZZL";
    public static final String CJWT = "CJWT";
    public static final String BDSB = "BDSB";//绑定手表
    public static final String ZLBC = "ZLBC";//资料保存
    public static final String GGDJ = "GGDJ";
    public static final String KQGL = "KQGL";//考勤管理
    /**
     * The same "FCM" string is used as UmengPageEventConstant.TIME_MANAGEMENT, so this click id
     * and that page id share one name.
     */
    public static final String FCM = "FCM";//时间管理
    public static final String SBSJ = "SBSJ";
    public static final String JMPZ = "JMPZ";
    public static final String SBXX = "SBXX";//设备信息
    public static final String HFCC = "HFCC";//恢复出厂
    public static final String TSPZ = "TSPZ";
    public static final String TDXY = "TDXY";
    public static final String JHGX = "JHGX";
    public static final String JMLY = "JMLY";
    public static final String JMLX = "JMLX";
    public static final String SBZT = "SBZT";//设备状态
    public static final String GBDS = "GBDS";
    public static final String GBJX = "GBJX";
    public static final String GBLX = "GBLX";
    public static final String TJLXR = "TJLXR";//添加联系人
    public static final String SDDW = "SDDW";//锁定定位
    public static final String WIFI = "WIFI";//WIFI设置
    public static final String CLL = "CLL";//查流量
    /**
     * "JBYM" is also the value of UmengPageEventConstant.PEDOMETER.
     */
    public static final String JBYM = "JBYM";//计步页面
    public static final String GBGL = "GBGL";//关闭关联
    public static final String DSKG = "DSKG";//定时开关机
    public static final String CYWZ = "CYWZ";//常用位置
    public static final String JXXX = "JXXX";//家校信息
    public static final String ZBWZ = "ZBWZ";
    public static final String DLADD = "DLADD";
    public static final String KQJX = "KQJX";
    public static final String KQDS = "KQDS";//考勤定时
    public static final String KQLX = "KQLX";//考勤类型
    public static final String TSGS = "TSGS";
    public static final String TC = "TC";
    public static final String JBSB = "JBSB";
    public static final String JYSD = "JYSD";
    public static final String KSJD = "KSJD";

    /**
     * The constants after the blank line follow the same rule as those above it, and no field in
     * this class reuses another field's value.
     */
    public static final String DDH = "DDH";
    /**
     * "SPLT" matches UmengPageEventConstant.FACE_TO_FACE.
     */
    public static final String SPLT = "SPLT";//视频聊天
    public static final String QZGJ = "QZGJ";
    public static final String YJHJ = "YJHJ";
    public static final String YQBD = "YQBD";//邀请绑定
    public static final String GLYTX = "GLYTX";//管理员头像
    public static final String DLTP = "DLTP";
    public static final String DLWZ = "DLWZ";
    public static final String DLBQ = "DLBQ";
    public static final String CHF = "CHF";
    public static final String CSSZ = "CSSZ";
    /**
     * "DL" is also the value of two page constants, VOICE_CHAT and LOG_IN.
     */
    public static final String DL = "DL";
    public static final String DLYY = "DLYY";
    public static final String FX = "FX";
    public static final String ZCDW = "ZCDW";
    public static final String ZSB = "ZSB";
    public static final String ZX = "ZX";
}
