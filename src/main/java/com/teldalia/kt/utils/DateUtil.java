/*
 * Static helpers that parse, reformat, shift and compare date strings and Date values, using
 * SimpleDateFormat, Calendar and substring arithmetic. Each helper that parses catches failures
 * and returns 0 or an empty string instead of throwing. Today's date and past dates are formatted
 * through DisplayUtil.formatString2.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DateUtil {

    private static String TAG = "DateUtil";

    @SuppressLint("SimpleDateFormat")
    public static long calculateDate(String date_a, String date_b) {
        // Returns date_a minus date_b in milliseconds, parsed with two-digit years. For example,
        // "240315120000" and "240315110000" give 3600000. A parse failure returns 0.
        DateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
        long date_diff = 0;
        try {
            Date date1 = dateFormat.parse(date_a);
            Date date2 = dateFormat.parse(date_b);
            date_diff = date1.getTime() - date2.getTime();
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
        }
        return date_diff;
    }

    public static Date getNextDate(Date data) {

        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(data);

        // 需要对Calendar 进行初始化 否者以下日时分可能会继承当前的日时分
        // 一下结果会出现第一天多出24小时
        localCalendar.set(Calendar.HOUR_OF_DAY, 0);
        localCalendar.set(Calendar.MINUTE, 0);
        localCalendar.set(Calendar.SECOND, 0);
        localCalendar.set(Calendar.MILLISECOND, 0);

        // After clearing the time fields, adding one day gives the next midnight in the default
        // zone. For example, 15 March at 14:30 gives 16 March at 00:00.
        localCalendar.add(Calendar.DATE, 1);
        return localCalendar.getTime();
    }

    public static String formate24HourbySubstring(String time) {
        // Takes characters 6–12 of a yyMMddHHmmss string, so "240315083005" gives "08:30:05".
        // StringUtils.substring clamps the indices, so a short input like "2403" yields "::".
        return String.format("%s:%s:%s", StringUtils.substring(time, 6, 8),
                StringUtils.substring(time, 8, 10), StringUtils.substring(time, 10, 12));
    }

    public static String formate24HourbySubstring2(String time) {
        // Keeps the first six characters, e.g. "240315083005" gives "20240315235959".
        return String.format("20%s235959",
                StringUtils.substring(time, 0, 6));
    }

    /**
     * 把 yyyyMMDDHHmmss 格式的日期转化为 yyyy-MM-dd HH:mm 格式
     *
     */
    public static String formatDateNoSec(String date) {
        // Drops the seconds, so "20240315083005" becomes "2024-03-15 08:30". A parse failure
        // returns "".
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = "";
        try {
            Date date1 = dateFormat.parse(date);
            dateString = df.format(date1);
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * 把 yyyyMMDDHHmmss 格式的日期转化为 时间戳
     *
     */
    public static long formatDate4Second(String date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        long dateLong = 0;
        try {
            // The result is epoch milliseconds in the default time zone, not seconds. A parse
            // failure returns 0.
            Date date1 = dateFormat.parse(date);
            dateLong = date1.getTime();
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
        }
        return dateLong;
    }

    /**
     * 返回当天历史时间
     */
    public static String formateLastLocationTime2HistoryTime(String now) {
        // Keeps yyyyMMdd and zeroes the time, so "20240315083005" gives "20240315000000".
        return StringUtils.substring(now, 0, 8) + "000000";
    }

    /**
     * 传入任意日期返回一周七天日期
     */
    public static List<Date> dateToWeek(Date time) { //获取当前日期与本周一相差的天数
        // Date.getDay() is 0 for Sunday. The mapping makes Monday 0 through Sunday 6, so a
        // Wednesday gives 2.
        int dayOfWeek = time.getDay() - 1 == -1 ? 6 : time.getDay() - 1;
        List<Date> datelist = new ArrayList<Date>();
        Long currentDateT = time.getTime();//获取当前日期的 long值
        // Steps back in fixed 86,400,000 ms days, so every returned date keeps the input's time of
        // day. The largest product, 6 × 86400000, still fits in an int.
        Long monday = currentDateT - dayOfWeek * 86400000;
        for (int i = 0; i < 7; i++) {
            Date date = new Date();
            date.setTime(monday + (i * 86400000));
            datelist.add(i, date);

        }
        return datelist;
    }

    public static String getTodayDate() {
        Date dt = new Date();//如果不需要格式,可直接用dt,dt就是当前系统时间
        Calendar ca = Calendar.getInstance();
        ca.setTime(dt);
        // Formats the current system time.
        return DisplayUtil.formatString2(dt);
    }

    public static String getDayBeforeDate(int value) {//获取value天前的日期
        Calendar ca = Calendar.getInstance();
        int Day = ca.get(Calendar.DAY_OF_MONTH);//获取
        // A zero or negative day rolls back across months under Calendar's lenient default. For
        // example, 3 March with value 5 sets day -2, which is 26 February in a non-leap year.
        ca.set(Calendar.DAY_OF_MONTH, Day - value);
        Date dt = ca.getTime();//dt就是当前系统时间减去value天
        return DisplayUtil.formatString2(dt);
    }

    public static long getDiffHour(String dateTime){//获取最近一次定位时间相对当前时间的小时数
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        long diffHour = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date lastDate = simpleDateFormat.parse(dateTime);
            Calendar lastCalendar = Calendar.getInstance();
            lastCalendar.setTime(lastDate);
            // Despite the name, this is milliseconds. Dividing by 3,600,000 truncates to whole
            // hours, so 2 h 59 min gives 2 and a future time gives a negative value.
            long diffSecond = (calendar.getTimeInMillis() - lastCalendar.getTimeInMillis());
            diffHour = diffSecond / (60 * 60 * 1000);
        }catch (Exception e){
            diffHour = 0;
        }
        return diffHour;
    }
}
