package com.teldalia.kt.loc.inf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;

import java.util.List;

/**
 * Manual add-child screen contract. findWearerName is the only method that returns data: a name
 * looked up from the list, a type and an IMEI. An empty list, or an IMEI not in it, still needs a
 * String result, possibly null. Errors have three surfaces. showToastWithCode and
 * showErrorDialogWithCode carry a code, a message and a type. showErrorTip carries only a type.
 */
public interface IHandAddChildView {


    /**
     * 关闭页面
     */
    void finishActivity();

    void notifyDataChanged();

    /**
     * @param index
     */
    void startIntentForResult(Intent intent, int index);

    void refreshView();

    /**
     * @param list
     * @param type
     * @param imei
     */
    String findWearerName(List<Wearer> list, int type, String imei);

    /**
     * @param time
     */
    void showLastSeenTime(long time);

    /**
     * 清除一些输入框
     */
    void clearInputFields();

    /**
     * @param code
     * @param msg
     * @param type
     */
    void showToastWithCode(int code, String msg, int type);

    /**
     * @param type
     */
    void showErrorTip(int type);

    /**
     *
     *
     * @param code
     * @param msg
     * @param type
     */
    void showErrorDialogWithCode(int code, String msg, int type);

    /**
     * @param flag
     */
    void saveChildInfo(int flag, String name, String phone, String talk, boolean library, boolean cliPhone, int checkMode);

    /**
     * @param relationData
     */
    void fillRelationData(RelationData relationData);

    /**
     * 根据data传递信息
     *  @param data
     * @param devicename
     */
    void fillRelationDataWithName(RelationData data, String devicename);

    /**
     * 根据wearer传递信息
     *
     * @param wearer
     */
    void fillWearerInfo(Wearer wearer);

    /**
     * @param text
     * @param length
     */
    void setTextWithLimit(String text, int length);

    /**
     * 设置名字
     *
     * @param name
     */
    void setChildNameText(String name);

    /**
     * 改变状态
     *
     * @param text
     * @param color
     */
    void setStatusText(String text, int color);

    /**
     * 设置图标
     */

    void setDeviceIconRes(int resId);

    /**
     * 现在IMEI号
     *
     * @param IMEI
     */
    void setImeiText(String IMEI);

    /**
     * 设置手表号
     *
     * @param watchNum
     */
    void setWatchNumText(String watchNum);

    /**
     * 手机号
     *
     * @param mobile
     */
    void setMobileText(String mobile);

    /**
     * 设置生日
     *
     * @param birth
     */
    void setBirthdayText(String birth);

    /**
     * 设置性别
     *
     * @param gender
     */
    void setSexText(String gender);

    /**
     * 设置身高
     *
     * @param height
     */
    void setHeightText(String height);

    /**
     * 设置体重
     *
     * @param weight
     */
    void setWeightText(String weight);

    /**
     * @param el
     */
    void setGuardianName(String el);

    /**
     * Pairs with hideProgressDialog; str is the text shown while waiting.
     */
    void showProgressDialog(String str);

    /**
     * 隐藏自定义的progressdialog
     */
    void hideProgressDialog();

    /**
     * @param strings
     * @param isadmin
     */
    void showOptionsDialog(String[] strings, boolean isadmin);

    /**
     * @param mBitmap
     */
    void setPhotoBitmap(Bitmap mBitmap);

    /**
     * @param avatarBitmap
     */
    void setAvatarBitmap(Bitmap avatarBitmap);

    /**
     * @param flag
     */
    void setChildEditSex(boolean flag);

    void setStatusText(String text);

    void setPhotoBitmap(int resId);

    void setEditEnabled(boolean isEdit);

    void setTitleText(String title);

    void showCodeDialog();

    void showDefaultRelation(String name, int resId);
}
