package com.teldalia.kt.loc.inf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Child-profile screen contract. Several names are overloaded. updatePhotoObject takes an int or a
 * Bitmap. updateTextSignal takes a Drawable plus text, or a single boolean. notifyIntent takes two
 * ints or one String. A literal null passed to updatePhotoObject always binds to the Bitmap form,
 * because an int cannot be null. updateTextChildIMEI is the only update method that returns a
 * value. Implementations must return a String (or null) rather than only setting text.
 */
public interface IChildMessageView {
    /**
     * 展示toast
     *
     * @param msg
     */
    void notifyToast(String msg);

    /**
     * 显示性别选择对话框
     *
     * @param em
     * @param flag
     */
    void showDatePickerDialog(String[] em, boolean flag);

    /**
     * 更新editobject标志位的 UI
     *
     * @param flag
     */
    void updateTextChildEditSex(boolean flag);

    /**
     * 显示srcResult
     *
     * @param srcResult
     */
    void updateSourcePhotoGuardian(int srcResult);

    /**
     * 显示监护人姓名
     *
     * @param gname
     */
    void updateTextGuardianName(String gname);

    /**
     * 显示监护人姓名
     *
     * @param gname
     */
    void updateClidePhotoGuardian(String gname);

    // 更新电池
    void updateTextBattery(Drawable drawable, int position, String str);

    /**
     * 刷新信号
     *
     * @param drawable
     * @param str
     */
    void updateTextSignal(Drawable drawable, String str);

    /**
     * 刷新信号
     *
     * @param isInHome
     */
    void updateTextSignal(boolean isInHome);

    /**
     * 更新bitmap
     *
     * @param bitmap
     */
    void updatePhotoEditObject(Bitmap bitmap);

    /**
     * 更新bitmap
     *
     * @param childPhotoObject
     */
    void updatePhotoObject(int childPhotoObject);

    /**
     * 更新bitmap
     *
     * @param bitmap
     */
    void updatePhotoObject(Bitmap bitmap);

    /**
     * @param type
     * @param code
     */
    void notifyGo2AddContactsActivity(int type, String code, String talkState, String conName, boolean library, boolean cliPhone, int checkMode, String wCellPhone);

    /**
     * 更新性别
     *
     * @param progress
     */
    void updateTextChildSex(String progress);

    /**
     * 更新生日
     *
     * @param progress
     */
    void updateTextChildBirthday(String progress);

    /**
     * 更新身高
     *
     * @param progress
     */
    void updateTextChildHeight(String progress);

    /**
     * 更新体重
     *
     * @param progress
     */
    void updateTextChildWeight(String progress);

    /**
     * 更新页面手表号码
     *
     * @param number
     */
    void updateTextChildWatchNum(String number);

    /**
     * 更新页面名字
     *
     * @param number
     */
    void updateTextChildName(String number);

    /**
     * 更新页面IMEI号码
     *
     * @param number
     */
    String updateTextChildIMEI(String number);

    /**
     * 更新页面手机号码
     *
     * @param number
     */
    void updateTextChildMobileNum(String number);

    /**
     * 展示Dialog
     */
    void notifyShowDialog(String tag);

    /**
     * 显示提示信息
     */
    void notifyIntent(int type, int number);

    /**
     * 隐藏Dialog
     */
    void notifyDismissDialog();

    /**
     * @param intent
     * @param requestCode
     */
    void notifyStartActivityForResult(Intent intent, int requestCode);

    /**
     * 展示Dialog 修改昵称的提示框
     *
     * @param el
     */
    void notifyShowWaitDialog(String el);

    /**
     * @param data
     */
    void notifyIntent(String data);

    /**
     * 结束Activity
     */
    void notifyFinish();
}
