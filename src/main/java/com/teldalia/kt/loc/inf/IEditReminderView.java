package com.teldalia.kt.loc.inf;

import java.util.List;
import java.util.Map;

/**
 * Good-habit reminder edit screen. notifyFinish takes the result code (1001-1003).
 */
public interface IEditReminderView {
    void updateRemindTitle(String habit);

    void updateHobbyWeekTime(String week);

    void addNewHobbyTime(List<String> timeList);

    void notifyHobbyTimePickerDialog(List<String> timeList, int hour, int minute);

    void notifyMyDialog(Map<String, Integer> weekMap, String[] weekNames);

    void notifyFinish(int resultCode);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);
}
