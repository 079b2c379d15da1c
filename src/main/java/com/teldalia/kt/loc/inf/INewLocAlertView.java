/*
 * Callbacks for a location-alert screen: home and school addresses and times, the alert distance
 * on a seek bar, alert state and button images, the school list, a log item, plus dialogs, toasts
 * and back navigation.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.NewLocalertData;

import java.util.List;

public interface INewLocAlertView {

    void notifyDismissDialog();

    void notifyShowDialog(String tQuerying);

    void notifyToBack();

    void notifyUmengClickEvent(boolean isOpen);

    void notifyShowMyDialog();

    void updateTvInHomePM(String endHour);

    void updateTvHomeAddress(String homeAddress);

    void notifyToast(String str);

    void notifyIsOpenRemind(boolean disable);

    /**
     * This is the only method here that returns a value; it reads the seek bar position back,
     * while updateSeekBar pushes a distance in.
     */
    int getSeekBarProgress();

    void updateTvSchoolAddress(String schoolAdress);

    void updateSeekBar(int distance);

    void notifyLocalertSchool(List<NewLocalertData> list);

    void updateLogItem(String show);

    void updateTvLocAlertState(int state);

    void updateBtnOnAlertUI(int update_res_id);

    void notifyAlarmByServer();

    /**
     * @param value
     */
    void notifyLogItemRlVisible(boolean value);

    /**
     * 校园模式改变
     *
     * @param startString
     */
    void updateToSchoolWeek(String startString);

    /**
     * Takes two strings, unlike updateTvInHomePM, which takes one.
     */
    void updateInSchoolPM(String startAlarm, String s);

    void updateInSchoolAM(String startAlarm, String s);

}
